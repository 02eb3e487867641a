/*
 * Pairs an id with a list of WisdomQuestionItemBean answers through plain accessors; the list
 * stays null until setAns is called and is kept by reference.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WisdomOralSubmitBean implements Serializable {
    private ArrayList<WisdomQuestionItemBean> ans;
    private String id;

    public ArrayList<WisdomQuestionItemBean> getAns() {
        return this.ans;
    }

    public String getId() {
        return this.id;
    }

    public void setAns(ArrayList<WisdomQuestionItemBean> ans) {
        this.ans = ans;
    }

    public void setId(String id) {
        this.id = id;
    }
}
