/*
 * Holds a choice's key and text; only getters exist, so nothing in this class assigns them.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

public class ChoiceItemEntity implements Serializable {
    private String key;
    private String text;

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
