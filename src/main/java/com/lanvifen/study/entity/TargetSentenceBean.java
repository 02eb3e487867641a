/*
 * Holds one target-sentence exercise: a stem, its audio, an id, a list of TargetSentenceListBean
 * groups, cached reading progress, and maps of uploaded and failed-upload recording results keyed
 * by string. Getters for audio, id, stem and list replace null with an empty value and store it.
 * The two maps start empty, but their setters accept any map.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.singsound.SSoundOfflineEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TargetSentenceBean implements Serializable {
    private String audio;
    //缓存用，记录上次朗读过的状态，方便下次打开时使用
    private int cache_cur_status;
    /**
     * This field, cache_cur_status, cache_isSelfRead and cache_time are plain stored state with no
     * logic here. The ints default to 0 and the flag to false.
     */
    private int cache_cur_stem_index;
    private boolean cache_isSelfRead;
    private int cache_time;
    private String id;
    private List<TargetSentenceListBean> list;
    private String stem;
    /**
     * getUploadResult returns this map by reference, so callers change it in place.
     * setUploadResult can store null, after which getUploadResult returns null.
     */
    private Map<String, String> uploadResult = new HashMap<>();
    //存放上传失败的录音结果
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

    public int getCache_cur_stem_index() {
        return cache_cur_stem_index;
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

    public List<TargetSentenceListBean> getList() {
        // The new empty list is stored, so items added to the returned list stay in this bean.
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

    public Map<String, SSoundOfflineEngine.RecordResultInner> getUploadFailureResult() {
        return cacheUploadResults;
    }

    public Map<String, String> getUploadResult() {
        return uploadResult;
    }

    public boolean isCache_isSelfRead() {
        return cache_isSelfRead;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setCache_cur_status(int cache_cur_status) {
        this.cache_cur_status = cache_cur_status;
    }

    public void setCache_cur_stem_index(int cache_cur_stem_index) {
        this.cache_cur_stem_index = cache_cur_stem_index;
    }

    public void setCache_isSelfRead(boolean cache_isSelfRead) {
        this.cache_isSelfRead = cache_isSelfRead;
    }


    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList(List<TargetSentenceListBean> list) {
        this.list = list;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setUploadFailureResult(@NonNull Map<String, SSoundOfflineEngine.RecordResultInner> resultInnerMap) {
        cacheUploadResults = resultInnerMap;
    }

    public void setUploadResult(Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }
}
