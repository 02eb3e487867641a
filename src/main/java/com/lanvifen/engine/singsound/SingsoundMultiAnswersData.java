/*
 * Holds one question-and-answer request: its core type, the reference answers, the key words and
 * optional extra words, with the score adjust and rate scale.
 */
package com.lanvifen.engine.singsound;

import java.util.List;

/**
 * 问答评测数据 (reference answers, key words and, for the three-list form, the extra words)
 */
public class SingsoundMultiAnswersData {
    private String coreType;
    private List<String> refText;
    private List<String> keywords;
    private List<String> unkeywords;
    private int scoreAdjust;
    private float rateScale;
    /**
     * Every constructor leaves rank at 100 and the audio url scheme at https.
     */
    private int rank = 100;
    private String audioUrlScheme = "https";

    /**
     * This form leaves scoreAdjust and rateScale at 0 and unkeywords null.
     */
    public SingsoundMultiAnswersData(String coreType, List<String> refText, List<String> keywords) {
        this.coreType = coreType;
        this.refText = refText;
        this.keywords = keywords;
    }

    public SingsoundMultiAnswersData(String coreType, List<String> refText, List<String> keywords, int scoreAdjust, float rateScale) {
        // Delegates to the full form with null unkeywords.
        this(coreType, refText, keywords, null, scoreAdjust, rateScale);
    }

    public SingsoundMultiAnswersData(String coreType, List<String> refText, List<String> keywords, List<String> unkeywords,
                                     int scoreAdjust, float rateScale) {
        this.coreType = coreType;
        this.refText = refText;
        this.keywords = keywords;
        this.unkeywords = unkeywords;
        this.scoreAdjust = scoreAdjust;
        this.rateScale = rateScale;
    }
}
