/*
 * Top-level record holding several id strings, free text, a times value and a list of
 * AnswerAnalysisEnitity groups. Most getters replace null with an empty string or list and store
 * it, so the only read that can return null is getTxt.
 */
package com.lanvifen.study.entity;

import java.util.ArrayList;

/**
 * Unlike AnswerAnalysisEnitity and AnswerAnalysisAnsEnitity, this class does not implement
 * Serializable.
 */
public class AnswerAnalysisRoot {
    private String ans_data_id;
    private ArrayList<AnswerAnalysisEnitity> answers;
    private String hw_cnt_id;
    private String hw_id;
    private String id;
    private String study_id;
    private String study_part_id;
    private String txt;
    private String times;
    private String users_uid;


    public String getAns_data_id() {
        if (ans_data_id == null) ans_data_id = "";
        return ans_data_id;
    }

    /**
     * The list is created and kept on first read, so elements added to the returned list stay in
     * this object.
     */
    public ArrayList<AnswerAnalysisEnitity> getAnswers() {
        if (answers == null) answers = new ArrayList<>();
        return answers;
    }

    public String getHw_cnt_id() {
        if (hw_cnt_id == null) hw_cnt_id = "";
        return hw_cnt_id;
    }

    public String getHw_id() {
        if (hw_id == null) hw_id = "";
        return hw_id;
    }

    public String getId() {
        if (id == null) id = "";
        return id;
    }

    public String getStudy_id() {
        if (study_id == null) study_id = "";
        return study_id;
    }

    public String getStudy_part_id() {
        if (study_part_id == null) study_part_id = "";
        return study_part_id;
    }

    public String getTimes() {
        if (times == null || "".equals(times)) times = "";
        return times;
    }

    /**
     * May return null, since txt has no default and no fallback here.
     */
    public String getTxt() {
        return txt;
    }

    public String getUsers_uid() {
        if (users_uid == null) users_uid = "";
        return users_uid;
    }

    public void setAns_data_id(String ans_data_id) {
        this.ans_data_id = ans_data_id;
    }

    /**
     * Passing null is allowed; the next getAnswers call replaces it with a new empty list.
     */
    public void setAnswers(ArrayList<AnswerAnalysisEnitity> answers) {
        this.answers = answers;
    }

    public void setHw_cnt_id(String hw_cnt_id) {
        this.hw_cnt_id = hw_cnt_id;
    }

    public void setHw_id(String hw_id) {
        this.hw_id = hw_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStudy_id(String study_id) {
        this.study_id = study_id;
    }

    public void setStudy_part_id(String study_part_id) {
        this.study_part_id = study_part_id;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setUsers_uid(String users_uid) {
        this.users_uid = users_uid;
    }
}
