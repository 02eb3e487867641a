/*
 * Holds one vocabulary entry (text, translation, phonogram, audio reference, word type and an
 * integer duration) behind plain getters and setters.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class VideoWords implements Serializable {
    /**
     * The string fields start as empty strings rather than null, so the getters return "" until a
     * setter assigns something else; duration starts at 0.
     */
    private String id = "";
    private String text = "";
    private String translation = "";
    private String phonogram = "";
    private int duration;
    private String word_audio = "";
    private String word_type = "";

    public int getDuration() {
        return this.duration;
    }

    public String getId() {
        return this.id;
    }

    public String getPhonogram() {
        return this.phonogram;
    }

    public String getText() {
        return this.text;
    }

    public String getTranslation() {
        return this.translation;
    }

    public String getWord_audio() {
        return this.word_audio;
    }

    public String getWord_type() {
        return this.word_type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhonogram(@NonNull String phonogram) {
        this.phonogram = phonogram;
    }

    public void setText(@NonNull String text) {
        this.text = text;
    }

    public void setTranslation(@NonNull String translation) {
        this.translation = translation;
    }

    public void setWord_audio(String word_audio) {
        this.word_audio = word_audio;
    }

    public void setWord_type(String word_type) {
        this.word_type = word_type;
    }
}
