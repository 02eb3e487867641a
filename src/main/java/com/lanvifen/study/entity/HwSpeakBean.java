/*
 * Groups one speaking assignment: group, model and title strings, a HwSpeakListBean holding its
 * titles and questions, integer counters prefixed cache_, and two maps of upload outcomes keyed by
 * string. getList creates and keeps an empty HwSpeakListBean when none is set, so callers always
 * reach a non-null list object.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.singsound.SSoundOfflineEngine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HwSpeakBean implements Serializable {
    /**
     * cache_cur_status and cache_num start at 1 while cache_time and cache_index start at 0; the
     * class only stores them and applies no range checks.
     */
    private int cache_cur_status = 1;
    private int cache_time;
    private int cache_index;
    private int cache_num = 1;
    // 上传结果的集合
    private Map<String, String> uploadResult = new HashMap<>();
    /**
     * Exposed through getUploadFailureResult and setUploadFailureResult rather than accessors
     * named after the field; both maps are returned live, so callers put entries straight into
     * this bean, and RecordResultInner values must be serializable for the bean to serialize.
     */
    private Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults = new HashMap<>();
    private String group_name;
    private HwSpeakListBean list;
    private String model_name;
    private String title;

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

    public String getGroup_name() {
        if (group_name == null) group_name = "";
        return group_name;
    }

    public HwSpeakListBean getList() {
        if (list == null) list = new HwSpeakListBean();
        return list;
    }

    public String getModel_name() {
        if (model_name == null) model_name = "";
        return model_name;
    }

    public String getTitle() {
        if (title == null) title = "";
        return title;
    }

    public Map<String, SSoundOfflineEngine.RecordResultInner> getUploadFailureResult() {
        return cacheUploadResults;
    }

    public Map<String, String> getUploadResult() {
        return uploadResult;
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

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setList(HwSpeakListBean list) {
        this.list = list;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUploadFailureResult(@NonNull Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults) {
        this.cacheUploadResults = cacheUploadResults;
    }

    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }
}
