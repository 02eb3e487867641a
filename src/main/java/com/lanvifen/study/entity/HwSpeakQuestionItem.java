package com.lanvifen.study.entity;

import java.io.Serializable;

/**
 * One word block of a speak-by-requirement question: its key and its text.
 */
public class HwSpeakQuestionItem implements Serializable {
    private String key;
    private String text;
    /** Placed in its blank (the screen's drag grids). */
    private boolean isTrue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }
}
