/*
 * Holds the outcome of one scored recording as a Serializable value: audio and result locations,
 * ids, a score string, per-word details and three integer sub-scores. Several getters replace a
 * null field with an empty value and store it, so those fields stay non-null after the first read,
 * while getQues_id, getResultUrl and getText can still return null.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

import app.util2.SpokenText;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable record of one scored recording. Any WordResult in details must itself be
 * Serializable when this object is serialized.
 */
public class SubmitRecordEntity implements Serializable {
    private String audioUrl;
    /**
     * Read through getDetails, which never returns null; setDetails may store null, and the next
     * getDetails call replaces it with a new empty list.
     */
    private ArrayList<RecordResult.WordResult> details;
    public String ques_id;
    private String model_id;
    private String recordId;
    private String resultUrl;
    private String score;
    /**
     * The three sub-scores start at -1 and keep that value until changed; being public, they can
     * be written directly as well as through the setters.
     */
    public int fluency = -1;
    public int integrity = -1;
    public int pronunciation = -1;

    private boolean offline;//是否是断点录音
    /**
     * Defaults at construction to the name SpokenText.engineName gives for the kSingSound engine
     * type; set_from can replace it with any string, including null.
     */
    private String _from = SpokenText.engineName(RecordEngineFactory.RecordEngineType.kSingSound);

    public String text;

    public SubmitRecordEntity() {
    }

    public String getAudioUrl() {
        // A read changes state here: null becomes an empty string and is kept. getModel_id,
        // getRecordId and getScore follow the same pattern.
        if (audioUrl == null) {
            audioUrl = "";
        }
        return audioUrl;
    }

    public ArrayList<RecordResult.WordResult> getDetails() {
        if (details == null || "".equals(details)) {
            details = new ArrayList<>();
        }
        return details;
    }

    public int getFluency() {
        return fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public String getModel_id() {
        if (model_id == null) {
            model_id = "";
        }
        return model_id;
    }

    public int getPronunciation() {
        return pronunciation;
    }

    public String getQues_id() {
        return ques_id;
    }

    public String getRecordId() {
        if (recordId == null) {
            recordId = "";
        }
        return recordId;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getScore() {
        if (score == null) {
            score = "";
        }
        return score;
    }

    public String getText() {
        return text;
    }

    public String get_from() {
        return this._from;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDetails(ArrayList<RecordResult.WordResult> details) {
        this.details = details;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void set_from(String _from) {
        this._from = _from;
    }
}
