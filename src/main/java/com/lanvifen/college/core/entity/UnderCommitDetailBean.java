package com.lanvifen.college.core.entity;

import java.io.Serializable;

/**
 * One answered question of a long reading as submitted: id, right answer and the user's letter.
 */
public class UnderCommitDetailBean implements Serializable {

    private String id;
    private String answer;
    private String user_answer;

    public void setId(String id) {
        this.id = id;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }
}
