/*
 * A Serializable passage that PartReadUnderstandActivity passes as the "result" extra. The string
 * fields default to "", so missing keys read as empty strings. question has no default and stays
 * null when absent, which the activity checks before opening the reading screen.
 */
package com.lanvifen.college.core.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One long-reading passage ("长阅读"): its HTML text, word counts, unit and questions.
 */
public class ReadUnderstandEntity implements Serializable {

    private String id = "";
    private String content = "";
    private String key_word_num = "";
    private String units_id = "";
    private String word_num = "";
    private ArrayList<UnderstandQuestionEntity> question;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getKey_word_num() {
        return key_word_num;
    }

    public String getUnits_id() {
        return units_id;
    }

    public String getWord_num() {
        return word_num;
    }

    public ArrayList<UnderstandQuestionEntity> getQuestion() {
        return question;
    }
}
