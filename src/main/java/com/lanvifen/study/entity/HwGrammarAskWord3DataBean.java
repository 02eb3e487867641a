/*
 * Holds one question set of a listening exercise: the stem text and audio, its list of questions,
 * and cached state that lets a session resume. That state is the chosen index, a timer value, the
 * stem index on entry and a current status starting at 1. Two maps hold upload outcomes keyed by
 * string; both are created with the bean, and their getters return them without a null check.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.singsound.SSoundOfflineEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 听力单选3
* */
public class HwGrammarAskWord3DataBean implements Serializable {
    private String id;
    private String stem;
    private String stem_audio;
    private List<HwGrammarAskWord3ListBean> list;
    //缓存里面的显示
    private int cache_index;//用户选了哪一个目录0，1，2
    private int cache_time;//用于记录计时
    private int cache_current_stem_Index;//这个是刚刚进入作业记录stem的index
    /**
     * Starts at 1 rather than 0, so a bean that was never given a status reads as 1.
     */
    private int cache_cur_status = 1;
    /**
     * The map is created eagerly here, so the getters need no null check. A setter call replaces
     * the map outright, and a null passed to setUploadResult is returned as is.
     */
    private Map<String, String> uploadResult = new HashMap<>();
    private Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults=new HashMap<>();

    public int getCache_cur_status() {
        return cache_cur_status;
    }

    public int getCache_current_stem_Index() {
        return cache_current_stem_Index;
    }

    public int getCache_index() {
        return cache_index;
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
     * A missing question list is replaced by a stored empty list, so callers can iterate without a
     * null check.
     */
    public List<HwGrammarAskWord3ListBean> getList() {
        if (list == null) {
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

    public String getStem_audio() {
        if (stem_audio == null) {
            stem_audio = "";
        }
        return stem_audio;
    }

    /**
     * The getter and setter pair named UploadFailureResult reads and writes the cacheUploadResults
     * field.
     */
    public Map<String, SSoundOfflineEngine.RecordResultInner> getUploadFailureResult() {
        return cacheUploadResults;
    }

    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    public void setCache_cur_status(int cache_cur_status) {
        this.cache_cur_status = cache_cur_status;
    }

    public void setCache_current_stem_Index(int cache_current_stem_Index) {
        this.cache_current_stem_Index = cache_current_stem_Index;
    }

    public void setCache_index(int cache_index) {
        this.cache_index = cache_index;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList(List<HwGrammarAskWord3ListBean> list) {
        this.list = list;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setStem_audio(String stem_audio) {
        this.stem_audio = stem_audio;
    }

    public void setUploadFailureResult(@NonNull Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults) {
        this.cacheUploadResults = cacheUploadResults;
    }

    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }
}
