/*
 * Carries the values sent for one recorded item when results are submitted: timing as plain ints,
 * the record id, the item's audio and text, and the score with its accuracy, fluency and integrity
 * parts plus a translation. The score-part getters store and return "0" for a null field, while
 * the text getters use "". As a result, none of the getters returns null.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

public class HwFindSubmitBean implements Serializable {//　话题的子内容
    //提交的时候用
    private int record_duration;//录音的时长
    private String record_id;
    /**
     * The timing fields here are ints set directly, unlike the string-held timing in
     * HwFindListTextBean, so nothing is parsed on read.
     */
    private int duration;
    private String score;
    private String audio;
    private int start;
    private String text;
    private String id;

    private String accuracy;
    private String fluency;
    private String integrity;
    private String translation;

    /**
     * A null accuracy becomes "0" and is kept in the field. getFluency, getIntegrity and getScore
     * apply the same rule, whereas a value explicitly set to "" is returned unchanged.
     */
    public String getAccuracy() {
        if (accuracy == null) {
            accuracy = "0";
        }
        return accuracy;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public int getDuration() {
        return duration;
    }

    public String getFluency() {
        if (fluency == null) {
            fluency = "0";
        }
        return fluency;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getIntegrity() {
        if (integrity == null) {
            integrity = "0";
        }
        return integrity;
    }

    public int getRecord_duration() {
        return record_duration;
    }

    /**
     * record_id, like the other identifier and text fields, reads as "" when unset rather than
     * "0".
     */
    public String getRecord_id() {
        if (record_id == null) {
            record_id = "";
        }
        return record_id;
    }

    public String getScore() {
        if (score == null) {
            score = "0";
        }
        return score;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public String getTranslation() {
        if (translation == null) {
            translation = "";
        }
        return translation;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
