/*
 * Holds one title entry of a speaking assignment: two identifier strings, prompt text and two
 * audio references. Every getter replaces a null field with "" and keeps it, so none of them
 * returns null, even after a setter stores null.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

public class HwSpeakTitleBean implements Serializable {
    private String id;
    /**
     * ids is stored separately from id; neither is format-checked here.
     */
    private String ids;
    private String question_audio;
    private String stem;
    private String stem_audio;

    public String getId() {
        if (id == null) id = "";
        return id;
    }

    public String getIds() {
        if (ids == null) ids = "";
        return ids;
    }

    public String getQuestion_audio() {
        if (question_audio == null) question_audio = "";
        return question_audio;
    }

    public String getStem() {
        if (stem == null) stem = "";
        return stem;
    }

    public String getStem_audio() {
        if (stem_audio == null) stem_audio = "";
        return stem_audio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setQuestion_audio(String question_audio) {
        this.question_audio = question_audio;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }
}
