/*
 * Pairs an id with a list of HwFinishSubmitEntity answers. The getters replace a null id with ""
 * and a null list with a new stored ArrayList, so neither returns null.
 */
package com.lanvifen.study.entity;

import com.lanvifen.business.entity.HwFinishSubmitEntity;

import java.util.ArrayList;

public class ResultEntity {

    private String id;
    private ArrayList<HwFinishSubmitEntity> ans;

    public ArrayList<HwFinishSubmitEntity> getAns() {
        if (ans == null) {
            ans = new ArrayList<>();
        }
        return ans;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setAns(ArrayList<HwFinishSubmitEntity> ans) {
        this.ans = ans;
    }

    public void setId(String id) {
        this.id = id;
    }

}
