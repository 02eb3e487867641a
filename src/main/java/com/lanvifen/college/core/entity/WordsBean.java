package com.lanvifen.college.core.entity;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.entity.SpeechTempEntity;

import java.io.Serializable;

/**
 * One word of a training set (getpointsdata word_list), with the state the training screen keeps
 * for it: whether it was read, its grade, the recording and its scoring.
 */
public class WordsBean implements Serializable {

    private String id = "";
    private String compid = "";
    private String qtype = "";
    private String retext = "";
    private String trans = "";
    private String expSend = "";
    private String soundPath = "";
    private int dur;
    private String grade;
    private boolean show;
    private String recordPath;
    private transient RecordResult recordResult;
    private transient SpeechTempEntity speechEntity;

    public String getId() {
        return id;
    }

    public String getCompid() {
        return compid;
    }

    public String getQtype() {
        return qtype;
    }

    public String getRetext() {
        return retext;
    }

    public String getTrans() {
        return trans;
    }

    public String getExpSend() {
        return expSend;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public int getDur() {
        return dur;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }
}
