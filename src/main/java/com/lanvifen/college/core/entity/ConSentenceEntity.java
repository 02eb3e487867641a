package com.lanvifen.college.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A join-words exercise (/student/college/gettextbyids): its question type and its sentences;
 * detail holds the sentences with the student's answers when it is submitted.
 */
public class ConSentenceEntity implements Serializable {
    private String qtype = "";
    private ArrayList<ConContentEntity> sentence = new ArrayList<>();
    private List<ConContentEntity> detail;

    public String getQtype() {
        return qtype;
    }

    public ArrayList<ConContentEntity> getSentence() {
        return sentence;
    }

    public void setDetail(List<ConContentEntity> detail) {
        this.detail = detail;
    }
}
