/*
 * Carries letter-pronunciation request data for JSON; the constructor stores coreType and refText,
 * sets rank to 100 and audioUrlScheme to "https".
 */
package com.lanvifen.engine.singsound;

/**
 *
 * 字母评测数据
 *
 */
public class SingsoundAlphaStringData {
    private String coreType;
    private String refText;
    private int rank = 100;
    private String audioUrlScheme = "http";

    public SingsoundAlphaStringData(String coreType, String refText, int scoreAdjust, int wordStrategy, int isSys, int rank) {
        this.coreType = coreType;
        this.refText = refText;
        this.rank = 100;
        this.audioUrlScheme = "https";
    }
}
