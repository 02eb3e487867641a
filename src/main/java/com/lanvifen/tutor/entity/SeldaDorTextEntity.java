/*
 * Holds a text item: id, title, audio and video values, a sentence list, a key word list and a
 * VideoWords list.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeldaDorTextEntity implements Serializable {
    private String audio;
    private String id;
    private List<String> KeyWords;
    private List<VideoVoiceSentenceEntity> sentence;
    private String title;
    private String video_audio;
    private String video_img;
    private List<VideoWords> words;

    /**
     * Only words and KeyWords start as empty lists. sentence and every String stay null, so
     * getSentence returns null until setSentence runs.
     */
    public SeldaDorTextEntity() {
        words = new ArrayList<>();
        KeyWords = new ArrayList<>();
    }

    public String getAudio() {
        return audio;
    }

    public String getId() {
        return id;
    }

    public List<String> getKeyWords() {
        return KeyWords;
    }

    public List<VideoVoiceSentenceEntity> getSentence() {
        return sentence;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_audio() {
        return video_audio;
    }

    public String getVideo_img() {
        return video_img;
    }

    public List<VideoWords> getWords() {
        return words;
    }

    /**
     * Stores the given list itself, so later changes to it show here. Passing null makes
     * getKeyWords return null.
     */
    public void setKeyWords(List<String> keyWords) {
        KeyWords = keyWords;
    }

    public void setSentence(List<VideoVoiceSentenceEntity> sentence) {
        this.sentence = sentence;
    }

    public void setWords(List<VideoWords> words) {
        this.words = words;
    }
}
