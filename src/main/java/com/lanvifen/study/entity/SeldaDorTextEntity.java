/*
 * Holds one text record with id, title, image and audio strings, a list of
 * VideoVoiceSentenceEntity sentences, a list of VideoWords and a list of key word strings. words
 * and KeyWords start as empty ArrayLists, while sentence and the string fields start null. Getters
 * return the fields unchanged.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeldaDorTextEntity implements Serializable {
    private String id;
    private String title;
    private String video_img;
    private String video_audio;
    private List<VideoVoiceSentenceEntity> sentence;
    private List<VideoWords> words = new ArrayList<>();
    private List<String> KeyWords = new ArrayList<>();
    private String audio;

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
     * Assigns the capitalised KeyWords field directly; the list passed in becomes the one
     * getKeyWords returns.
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
