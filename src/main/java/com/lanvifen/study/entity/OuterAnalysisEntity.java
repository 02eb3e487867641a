/*
 * Groups two ids with a list of answer analysis entries. The list starts empty, but setLists can
 * replace it with null, which getLists then returns unchanged.
 */
package com.lanvifen.study.entity;

import java.util.ArrayList;

/**
 * 外部答案实体
 */

public class OuterAnalysisEntity {
    private String hwcid;
    private String hid;

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getHwcid() {
        return hwcid;
    }

    public void setHwcid(String hwcid) {
        this.hwcid = hwcid;
    }

    public ArrayList<AnswerAnalysisAnsEnitity> getLists() {
        return lists;
    }

    public void setLists(ArrayList<AnswerAnalysisAnsEnitity> lists) {
        this.lists = lists;
    }

    private ArrayList<AnswerAnalysisAnsEnitity> lists = new ArrayList<>();
}
