/*
 * Describes one text submission item. Its string fields start with defaults: "" for text-like
 * values and "0" for score-like ones. The setters accept null, and each getter except getRealText
 * puts its default back in place of null, so reads stay non-null. Because the getter writes the
 * default into the field, the repair persists after the first read.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

public class HwTextSubmitBean implements Serializable {

    private String id = "";

    private String record_id = "";

    private String text = "";

    private String realText = "";

    private String role = "";

    private String audio = "";

    /**
     * The score-like fields score, accuracy, integrity and fluency use "0" as their default, so
     * unset values read as a zero score rather than an empty string.
     */
    private String score = "0";

    private String accuracy = "0";

    private String integrity = "0";

    private String fluency = "0";

    public String getAccuracy() {
        // A null set through setAccuracy is turned back into "0" on the first read and kept.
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

    /**
     * This getter has no null check, so realText is the one field whose getter can return null
     * after setRealText(null).
     */
    public String getRealText() {
        return realText;
    }

    public String getRecord_id() {
        if (record_id == null) {
            record_id = "";
        }
        return record_id;
    }

    public String getRole() {
        if (role == null) {
            role = "";
        }
        return role;
    }

    /**
     * Returns the stored string without checking that it is numeric, so a non-number set through
     * setScore comes back unchanged.
     */
    public String getScore() {
        if (score == null) {
            score = "0";
        }
        return score;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAudio(String audio) {
        this.audio = audio;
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

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setText(String text) {
        this.text = text;
    }
}
