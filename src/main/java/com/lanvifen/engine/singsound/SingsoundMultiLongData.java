/*
 * Holds one request of several reference texts with its core type, score adjust and rate scale,
 * while rank and url scheme start at 100 and https.
 */
package com.lanvifen.engine.singsound;

import java.util.List;

/**
 * 复述、看图说话评测数据 (several reference texts, scored as one answer)
 */
public class SingsoundMultiLongData {
    private String coreType;
    private List<String> refText;
    private int scoreAdjust;
    private float rateScale;
    private int rank = 100;
    private String audioUrlScheme = "https";

    /**
     * This form leaves scoreAdjust and rateScale at 0.
     */
    public SingsoundMultiLongData(String coreType, List<String> refText) {
        this.coreType = coreType;
        this.refText = refText;
    }

    public SingsoundMultiLongData(String coreType, List<String> refText, int scoreAdjust, float rateScale) {
        this.coreType = coreType;
        this.refText = refText;
        this.scoreAdjust = scoreAdjust;
        this.rateScale = rateScale;
    }
}
