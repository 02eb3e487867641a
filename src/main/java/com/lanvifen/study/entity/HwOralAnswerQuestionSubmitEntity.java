/*
 * Pairs an id with the list of HwOralAnswerQuestionAskEntity answers to send. Both getters store
 * an empty value in place of null, so the list they return is the stored one.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwOralAnswerQuestionSubmitEntity implements Serializable {

    private String id;
    private ArrayList<HwOralAnswerQuestionAskEntity> ans;

    public ArrayList<HwOralAnswerQuestionAskEntity> getAns() {
        if (ans == null) {
            ans = new ArrayList<HwOralAnswerQuestionAskEntity>();
        }
        return ans;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setAns(ArrayList<HwOralAnswerQuestionAskEntity> ans) {
        this.ans = ans;
    }

    public void setId(String id) {
        this.id = id;
    }
}
