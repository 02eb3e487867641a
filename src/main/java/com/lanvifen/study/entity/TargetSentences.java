/*
 * Holds one sentence to read: its text, translation, source audio and timing, and after recording,
 * the local path, duration, score, RecordResult and SpeechTempEntity. Timing values are stored as
 * floats but read back as ints, and real_txt falls back to the sentence text.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;

public class TargetSentences implements Serializable {
    private String audio;
    private float duration;
    private String id;
    private float keep;
    private String real_txt;
    private String recordPath;
    private RecordResult recordResult;
    private float record_duration;
    private String score;
    private SpeechTempEntity speechEntity;
    private float start;
    private String text;
    private String translation;

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public int getDuration() {
        // The cast truncates toward zero, so a stored 2.9 reads as 2 and -1.5 as -1. getKeep,
        // getRecord_duration and getStart truncate the same way.
        return (int) duration;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public int getKeep() {
        return (int) keep;
    }

    public String getReal_txt() {
        // Both null and empty fall back to getText(), and the result is stored. For example, with
        // real_txt null and text "Hello", this returns "Hello"; a later setText("Hi") still leaves
        // "Hello" here.
        if (real_txt == null || "".equals(real_txt)) {
            real_txt = getText();
        }
        return real_txt;
    }

    public String getRecordPath() {
        if (recordPath == null) {
            recordPath = "";
        }
        return recordPath;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public int getRecord_duration() {
        return (int) record_duration;
    }

    public String getScore() {
        if (score == null) {
            score = "";
        }
        return score;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public int getStart() {
        return (int) start;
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

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeep(float keep) {
        this.keep = keep;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    /**
     * Both setRecord_duration overloads store into the float field. An int argument picks this
     * long overload, because long widens to float. A long beyond float precision loses low digits:
     * 16777217 is stored as 16777216.
     */
    public void setRecord_duration(long record_duration) {
        this.record_duration = record_duration;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setRecord_duration(float record_duration) {
        this.record_duration = record_duration;
    }
}
