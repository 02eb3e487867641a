package com.lanvifen.college.core.entity;

import java.io.Serializable;

/**
 * One sentence of a join-words exercise: the sentence, its translation and the student's answer.
 */
public class ConContentEntity implements Serializable {
    private String text = "";
    private String translation = "";
    private String user_answer = "";

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }
}
