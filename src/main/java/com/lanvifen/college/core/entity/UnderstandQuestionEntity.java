package com.lanvifen.college.core.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a long-reading passage: its text, options, right answer (a letter) and
 * analysis, with the row the user selected and the letter they answered.
 */
public class UnderstandQuestionEntity implements Serializable {

    private String id = "";
    private String question = "";
    private String answer = "";
    private String analyz = "";
    private ArrayList<UnderstandItemEntity> items;
    private String selected;
    private String user_answer;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnalyz() {
        return analyz;
    }

    public ArrayList<UnderstandItemEntity> getItems() {
        return items;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }
}
