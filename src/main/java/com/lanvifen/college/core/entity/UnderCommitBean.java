package com.lanvifen.college.core.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answers of a long reading as submitted (submitcgread "answers"), with the passage's ids and
 * word counts.
 */
public class UnderCommitBean implements Serializable {

    private String id;
    private String key_word_num;
    private String units_id;
    private String word_num;
    private ArrayList<UnderCommitDetailBean> detail;

    public void setId(String id) {
        this.id = id;
    }

    public void setKey_word_num(String key_word_num) {
        this.key_word_num = key_word_num;
    }

    public void setUnits_id(String units_id) {
        this.units_id = units_id;
    }

    public void setWord_num(String word_num) {
        this.word_num = word_num;
    }

    public void setDetail(ArrayList<UnderCommitDetailBean> detail) {
        this.detail = detail;
    }
}
