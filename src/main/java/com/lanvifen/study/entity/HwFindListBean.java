/*
 * Holds one find list together with the state needed to resume it: a list of HwFindListListBean
 * items, a stem and an audio string, position and count ints, and two result maps keyed by string.
 * The id, stem and audio getters and getList replace null fields with empty values and store them.
 * Both maps start as empty HashMaps. cache_num and cache_cur_status start at 1, and the other ints
 * at 0.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.singsound.SSoundOfflineEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HwFindListBean implements Serializable {
    private String id;
    private ArrayList<HwFindListListBean> list;
    private String stem;
    private String audio;
    private int cache_index;
    private int cache_time;
    private int cache_num = 1;
    private int cache_cur_status = 1;
    private Map<String, String> uploadResult = new HashMap<>();
    private Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults = new HashMap<>();

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public int getCache_cur_status() {
        return cache_cur_status;
    }

    public int getCache_index() {
        return cache_index;
    }

    public int getCache_num() {
        return cache_num;
    }

    public int getCache_time() {
        return cache_time;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * A null list is replaced by a new ArrayList stored in the field, so repeated calls return the
     * same instance and items a caller adds are kept.
     */
    public ArrayList<HwFindListListBean> getList() {
        if (list == null || "".equals(list)) {
            list = new ArrayList<>();
        }
        return list;
    }

    public String getStem() {
        if (stem == null) {
            stem = "";
        }
        return stem;
    }

    /**
     * Returns the cacheUploadResults map itself, not a copy.
     */
    public Map<String, SSoundOfflineEngine.RecordResultInner> getUploadFailureResult() {
        return cacheUploadResults;
    }

    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setCache_cur_status(int cache_cur_status) {
        this.cache_cur_status = cache_cur_status;
    }

    public void setCache_index(int cache_index) {
        this.cache_index = cache_index;
    }

    public void setCache_num(int cache_num) {
        this.cache_num = cache_num;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList(ArrayList<HwFindListListBean> list) {
        this.list = list;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setUploadFailureResult(@NonNull Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults) {
        this.cacheUploadResults = cacheUploadResults;
    }

    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }
}
