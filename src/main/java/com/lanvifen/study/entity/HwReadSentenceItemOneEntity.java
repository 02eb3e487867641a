package com.lanvifen.study.entity;

import java.io.Serializable;

/**
 * One choice of a read-sentence item: its key and its text. The item whose key equals the
 * answer gives the sentence to read.
 */
public class HwReadSentenceItemOneEntity implements Serializable {
    private String key;
    private String text;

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
}
