/*
 * Holds one read-sentence exercise record in a second shape: prompt text and audio, the learner's
 * recording path, durations, score, the scoring RecordResult, error characters kept as plain
 * strings, and stress and tone counts held as strings. Most string getters swap a null field for
 * "" and keep it, and getReal_txt falls back to getText and caches that value. Numeric getters
 * parse their string fields on every call.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class HwReadSentenceTwoEntity implements Serializable {

    private String audio;
    private String duration;
    private ArrayList<String> errChars = new ArrayList<>();
    private String id;
    private String real_txt;
    private String recordPath;
    /**
     * Stays null until setRecordResult; when set it must be Serializable for this bean to
     * serialize.
     */
    private RecordResult recordResult;
    private String record_duration;
    private String score;
    private String sid;
    private SpeechTempEntity speechEntity;
    private String start;
    private String stem;
    private String stem_audio;
    private String text;

    /**
     * Start as "" so their getters skip the null check, but a setter call with null puts null back
     * and the getter then returns it.
     */
    private String stress_num = "";
    private String tone_num = "";

    public String getAudio() {
        if (audio == null) audio = "";
        return audio;
    }

    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    public ArrayList<String> getErrChars() {
        return errChars;
    }

    public String getId() {
        if (id == null) id = "";
        return id;
    }

    public String getReal_txt() {
        // An unset or empty real_txt takes the current text and keeps it, so later setText calls
        // no longer affect the result.
        if (real_txt == null || "".equals(real_txt)) real_txt = getText();
        return real_txt;
    }

    public String getRecordPath() {
        if (recordPath == null) recordPath = "";
        return recordPath;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    /**
     * Parses record_duration with 0 passed as the ValueUtil fallback; setRecord_duration("5") then
     * reads back as 5.
     */
    public int getRecord_duration() {
        return ValueUtil.toInt(record_duration, 0);
    }

    public String getScore() {
        if (score == null) score = "";
        return score;
    }

    public String getSid() {
        if (sid == null) sid = "";
        return sid;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public int getStart() {
        return ValueUtil.toInt(start, 0);
    }

    public String getStem() {
        if (stem == null) stem = "";
        return stem;
    }

    public String getStem_audio() {
        if (stem_audio == null) stem_audio = "";
        return stem_audio;
    }

    public String getStress_num() {
        return stress_num;
    }

    public String getText() {
        if (text == null) text = "";
        return text;
    }

    public String getTone_num() {
        return tone_num;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setErrChars(@NonNull ArrayList<String> errChars) {
        this.errChars = errChars;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    public void setStress_num(String stress_num) {
        this.stress_num = stress_num;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTone_num(String tone_num) {
        this.tone_num = tone_num;
    }
}
