package com.lanvifen.college.core.entity;

import java.io.Serializable;

/**
 * One option of a long-reading question: its letter and text, linked back to its question.
 */
public class UnderstandItemEntity implements Serializable {

    private String keys = "";
    private String text = "";
    private transient UnderstandQuestionEntity bean;

    public String getKeys() {
        return keys;
    }

    public String getText() {
        return text;
    }

    public UnderstandQuestionEntity getBean() {
        return bean;
    }

    public void setBean(UnderstandQuestionEntity bean) {
        this.bean = bean;
    }
}
