/*
 * Holds one reading text: its id, title, roles and audio, the list of TutorReadSentenceBean
 * sentences, a map of upload results and a set of cache counters. The String getters turn a null
 * field into "" and keep it, and getSentence creates and keeps an empty list, so none of those
 * getters returns null. The cache fields are plain ints whose starting values come from their
 * initialisers.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TutorReadTextEntity implements Serializable {


    private String id;
    private String title;
    /**
     * Starts as an empty HashMap, but setUploadResult accepts any map, including null, and the
     * getter returns it unchanged.
     */
    private Map<String, String> uploadResult = new HashMap<>();
    private String roles;
    private String audio;
    private int cache_index;
    /**
     * cache_num and cache_cur_status start at 1, while cache_index and cache_time start at 0 as
     * int defaults.
     */
    private int cache_num = 1;
    private int cache_cur_status = 1;
    /**
     * stress_num and tone_num have getters but no setters in this class, so code here leaves them
     * at their initial "0".
     */
    private String stress_num = "0";
    private String tone_num = "0";
    private int cache_time;
    private ArrayList<TutorReadSentenceBean> sentence;

    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRoles() {
        if (roles == null) {
            roles = "";
        }
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getCache_index() {
        return cache_index;
    }

    public void setCache_index(int cache_index) {
        this.cache_index = cache_index;
    }

    public int getCache_num() {
        return cache_num;
    }

    public void setCache_num(int cache_num) {
        this.cache_num = cache_num;
    }

    public int getCache_cur_status() {
        return cache_cur_status;
    }

    public void setCache_cur_status(int cache_cur_status) {
        this.cache_cur_status = cache_cur_status;
    }

    public String getStress_num() {
        return stress_num;
    }

    public String getTone_num() {
        return tone_num;
    }

    public int getCache_time() {
        return cache_time;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    /**
     * A null list is replaced by a new empty list held in the field, so sentences added to the
     * returned list belong to this entity.
     */
    public ArrayList<TutorReadSentenceBean> getSentence() {
        if (sentence == null || "".equals(sentence)) {
            sentence = new ArrayList<>();
        }
        return sentence;
    }

    public void setSentence(ArrayList<TutorReadSentenceBean> sentence) {
        this.sentence = sentence;
    }
}
