package com.lanvifen.college.core.entity;

import java.io.Serializable;

/**
 * One answer option of a word-gate question: its key (A to D), the id that marks it correct when it
 * equals the question's id, and the text shown.
 */
public class OptionBean implements Serializable {

    private String id = "";
    private String key = "";
    private String text = "";

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
