/*
 * Holds one group of sentences in a target-sentence exercise: an id, an audio reference, a text
 * and a list of TargetSentences. Each getter replaces a null field with an empty string or a new
 * empty list and stores it. Getters therefore never return null, and items added to the returned
 * list are kept.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TargetSentenceListBean implements Serializable {
    private String audio;
    private String id;
    private List<TargetSentences> sentence;
    private String txt;

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public List<TargetSentences> getSentence() {
        // If setSentence stores null, the next read replaces it with a new empty list.
        if (sentence == null) {
            sentence = new ArrayList<>();
        }
        return sentence;
    }

    public String getTxt() {
        if (txt == null) {
            txt = "";
        }
        return txt;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSentence(List<TargetSentences> sentence) {
        this.sentence = sentence;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
