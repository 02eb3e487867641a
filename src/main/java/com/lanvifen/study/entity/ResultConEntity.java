/*
 * Pairs an id with a list of HwConSubmitEntity answers. getAns creates and stores an empty list
 * when none was set, so it does not return null.
 */
package com.lanvifen.study.entity;

import java.util.ArrayList;

public class ResultConEntity {

    private String id;
    private ArrayList<HwConSubmitEntity> ans;

    public ArrayList<HwConSubmitEntity> getAns() {
        if (ans == null || "".equals(ans)) {
            ans = new ArrayList<>();
        }
        return ans;
    }

    public String getId() {
        return id;
    }

    public void setAns(ArrayList<HwConSubmitEntity> ans) {
        this.ans = ans;
    }

    public void setId(String id) {
        this.id = id;
    }

}
