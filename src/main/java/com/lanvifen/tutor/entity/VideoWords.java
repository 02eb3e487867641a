/*
 * Describes one word from a video: its text, translation, phonetic spelling, audio value, category
 * and an integer duration.
 */
package com.lanvifen.tutor.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 视频单词model
 */
public class VideoWords implements Serializable {
    /**
     * Every string field starts empty and duration starts at 0, so a fresh object returns no null
     * strings.
     */
    private String id = "";
    private int duration;//时长
    private String text = "";//单词
    private String translation = "";//单词翻译
    private String phonogram = "";// 字母发音拼写
    private String word_audio = "";// 单词音频
    private String word_type = "";// 单词分类

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getPhonogram() {
        return phonogram;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    public String getWord_audio() {
        return word_audio;
    }

    public String getWord_type() {
        return word_type;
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
