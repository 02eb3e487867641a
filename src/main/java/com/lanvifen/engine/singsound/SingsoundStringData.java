/*
 * Holds one request for a single reference text with its core type, score adjust, rate scale and
 * the dict, phoneme and syllable values given to the constructor.
 */
package com.lanvifen.engine.singsound;

/**
 * 单词、句子、段落评测数据 (the request of one reference text)
 */
public class SingsoundStringData {
    private String coreType;
    private String refText;
    private int scoreAdjust;
    private float rateScale;
    private int dict;
    private int phoneme;
    private int syllable;
    /**
     * Rank and url scheme are fixed at 100 and https.
     */
    private int rank = 100;
    private String audioUrlScheme = "https";

    public SingsoundStringData(String coreType, String refText, int scoreAdjust, float rateScale, int dict, int phoneme, int syllable) {
        this.coreType = coreType;
        this.refText = refText;
        this.scoreAdjust = scoreAdjust;
        this.rateScale = rateScale;
        this.dict = dict;
        this.phoneme = phoneme;
        this.syllable = syllable;
    }
}
