/*
 * Holds an answer record made of word-level and sentence-level entries, each carrying text, audio
 * references, score and timing as strings. The outer object groups the two lists under an id, a
 * self_id and a times value, and implements Serializable so it can go through Java serialization
 * along with its lists. The two entry types are inner (non-static) classes, so each entry is tied
 * to an enclosing PhoneAlpAnswerEntity instance. Durations are kept as raw text and are turned
 * into ints only when read through getDuration.
 */
package com.lanvifen.study.entity;

import app.common.util.CDataUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top-level answer container. Its three scalar fields are plain strings with no defaults, so each
 * getter returns null until the matching setter runs.
 */
public class PhoneAlpAnswerEntity implements Serializable {

    private String id;
    private String self_id;
    private String times;
    /**
     * Word-level entries, null until setWords_ans is called. The getter returns the stored list
     * itself, so changes made through it change this object.
     */
    private ArrayList<WordsAnsBean> words_ans;
    /**
     * Sentence-level entries, with the same null default and shared-list behavior as words_ans.
     */
    private ArrayList<SentenceAnsBean> sentence_ans;

    public String getId() {
        return id;
    }

    public String getSelf_id() {
        return self_id;
    }

    public ArrayList<SentenceAnsBean> getSentence_ans() {
        return sentence_ans;
    }

    public String getTimes() {
        return times;
    }

    public ArrayList<WordsAnsBean> getWords_ans() {
        return words_ans;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelf_id(String self_id) {
        this.self_id = self_id;
    }

    public void setSentence_ans(ArrayList<SentenceAnsBean> sentence_ans) {
        this.sentence_ans = sentence_ans;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setWords_ans(ArrayList<WordsAnsBean> words_ans) {
        this.words_ans = words_ans;
    }

    /**
     * One word entry. As a non-static inner class it can only be constructed with an enclosing
     * PhoneAlpAnswerEntity instance, and every field is a String that stays null until set.
     */
    public class WordsAnsBean implements Serializable{

        private String wnums;
        private String root;
        private String pic;
        private String original_audio;
        private String id;
        private String record_duration;
        private String audio;
        private String text;
        private String record_id;
        private String realtext;
        private String word_type;
        private String score;
        /**
         * Stored exactly as given to setDuration; only getDuration converts it.
         */
        private String duration;
        private String phonetic;
        private String translation;

        public String getAudio() {
            return audio;
        }

        /**
         * Converts the stored duration text with CDataUtils.toInt, passing 0 as the second
         * argument. The setter takes a String while this getter returns an int, so callers set
         * text and read numbers.
         */
        public int getDuration() {
            return CDataUtils.toInt(duration,0);
        }

        public String getId() {
            return id;
        }

        public String getOriginal_audio() {
            return original_audio;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public String getPic() {
            return pic;
        }

        public String getRealtext() {
            return realtext;
        }

        public String getRecord_duration() {
            return record_duration;
        }

        public String getRecord_id() {
            return record_id;
        }

        public String getRoot() {
            return root;
        }

        public String getScore() {
            return score;
        }

        public String getText() {
            return text;
        }

        public String getTranslation() {
            return translation;
        }

        public String getWnums() {
            return wnums;
        }

        public String getWord_type() {
            return word_type;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOriginal_audio(String original_audio) {
            this.original_audio = original_audio;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setRealtext(String realtext) {
            this.realtext = realtext;
        }

        public void setRecord_duration(String record_duration) {
            this.record_duration = record_duration;
        }

        public void setRecord_id(String record_id) {
            this.record_id = record_id;
        }

        public void setRoot(String root) {
            this.root = root;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTranslation(String translation) {
            this.translation = translation;
        }

        public void setWnums(String wnums) {
            this.wnums = wnums;
        }

        public void setWord_type(String word_type) {
            this.word_type = word_type;
        }
    }

    /**
     * One sentence entry. It has the word entry's fields minus root, pic, wnums, word_type and
     * phonetic, and follows the same inner-class construction rule.
     */
    public class SentenceAnsBean implements Serializable{

        private String record_duration;
        private String audio;
        private String text;
        private String record_id;
        private String id;
        private String original_audio;
        private String realtext;
        private String duration;
        private String score;
        private String translation;

        public String getAudio() {
            return audio;
        }

        /**
         * Same conversion as WordsAnsBean.getDuration: duration goes through CDataUtils.toInt with
         * 0 as the second argument. record_duration is not converted and is returned as stored.
         */
        public int getDuration() {
            return CDataUtils.toInt(duration,0);
        }

        public String getId() {
            return id;
        }

        public String getOriginal_audio() {
            return original_audio;
        }

        public String getRealtext() {
            return realtext;
        }

        public String getRecord_duration() {
            return record_duration;
        }

        public String getRecord_id() {
            return record_id;
        }

        public String getScore() {
            return score;
        }

        public String getText() {
            return text;
        }

        public String getTranslation() {
            return translation;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOriginal_audio(String original_audio) {
            this.original_audio = original_audio;
        }

        public void setRealtext(String realtext) {
            this.realtext = realtext;
        }

        public void setRecord_duration(String record_duration) {
            this.record_duration = record_duration;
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

        public void setTranslation(String translation) {
            this.translation = translation;
        }
    }
}
