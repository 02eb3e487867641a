package com.lanvifen.college.core.entity;

import java.io.Serializable;

/**
 * One answer of the word-gate quiz, uploaded as JSON with savepoints: the chosen option and the four
 * options that were shown.
 */
public class WordSelectBean implements Serializable {

    private String themeid;
    private String answerid;
    private String answer;
    private String unitid;
    private String id;
    private chooses chooses;

    public WordSelectBean(String themeid, String answerid, String answer, String unitid, String id, chooses chooses) {
        this.themeid = themeid;
        this.answerid = answerid;
        this.answer = answer;
        this.unitid = unitid;
        this.id = id;
        this.chooses = chooses;
    }
}
