/*
 * Serializable wrapper pairing a list of ExamH5ModelEntity items with an all flag. getList returns
 * null until setList is called, and all starts false.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamAnswerEntity implements Serializable {
    private boolean all ;
    private ArrayList<ExamH5ModelEntity> list;

    public ArrayList<ExamH5ModelEntity> getList() {
        return list;
    }

    public void setList(ArrayList<ExamH5ModelEntity> list) {
        this.list = list;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

}
