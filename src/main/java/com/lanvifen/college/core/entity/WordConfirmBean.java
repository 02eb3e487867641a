package com.lanvifen.college.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Quiz data of a word gate (getpointsdata): the questions with their type and unit.
 */
public class WordConfirmBean implements Serializable {

    private String qtype = "";
    private String unitId = "";
    private ArrayList<TestBean> list;

    public String getQtype() {
        return qtype;
    }

    public String getUnitId() {
        return unitId;
    }

    public List<TestBean> getList() {
        return list;
    }
}
