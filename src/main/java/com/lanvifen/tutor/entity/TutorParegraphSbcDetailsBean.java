/*
 * Serializable record of one paragraph sentence's display text, real text and integer score. Only
 * getText normalizes its value.
 */
package com.lanvifen.tutor.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class TutorParegraphSbcDetailsBean implements Serializable {
    private String text;
    private String realText;
    private int score;

    public String getRealText() {
        return realText;
    }

    public int getScore() {
        return score;
    }

    public String getText() {
        // Null is stored back as "". getRealText has no such fallback and can return null.
        if (text == null) {
            text = "";
        }
        return text;
    }

    public void setRealText(@NonNull String realText) {
        this.realText = realText;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setText(String text) {
        this.text = text;
    }
}
