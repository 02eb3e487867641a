/*
 * Carries one submitted recording's result: the text, ids, a url, a score and three sub-scores as
 * strings, and a list of per-word results from RecordResult. The getters for accuracy, fluency,
 * integrity and record_id replace a null field in place on first read, so a missing value reads as
 * "0" or empty from then on.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EkSubmitEnitity implements Serializable {
    /**
     * Public and without accessors, unlike every other field here, so it is read and written
     * directly.
     */
    public String _from;
    private String text;
    private String record_id;
    private String id;
    private String url;
    private String accuracy;
    private String fluency;
    private String integrity;
    private String score;
    /**
     * Starts as an empty list. setDetails or deserialization can replace it.
     */
    private List<RecordResult.WordResult> details = new ArrayList<>();

    public String getAccuracy() {
        if (accuracy == null) accuracy = "0";
        return accuracy;
    }

    public List<RecordResult.WordResult> getDetails() {
        return details;
    }

    public String getFluency() {
        if (fluency == null) fluency = "0";
        return fluency;
    }

    public String getId() {
        return id;
    }

    public String getIntegrity() {
        if (integrity == null) integrity = "0";
        return integrity;
    }

    public String getRecord_id() {
        if (record_id == null) record_id = "";
        return record_id;
    }

    /**
     * Returns an int, converting the stored text through ValueUtil.toInt with 0 as the fallback
     * argument, while setScore still takes a String.
     */
    public int getScore() {
        return ValueUtil.toInt(score, 0);
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setDetails(@NonNull List<RecordResult.WordResult> details) {
        this.details = details;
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

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
