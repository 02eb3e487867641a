/*
 * Keeps progress state for a cached exercise: several position and counter ints, a generic list of
 * T, and two maps of evaluation results keyed by string. The class is Serializable. Both maps
 * start as empty HashMaps, so a fresh instance can take put calls before any setter runs.
 * cache_num and cache_cur_status start at 1, the other ints at 0, and cache_list starts null.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.singsound.SSoundOfflineEngine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the element type of cache_list; the class puts no bound on it.
 */
public class HwCacheUserCntDataEntity<T> implements Serializable {

    /**
     * 标记上次做的题
     */
    private int cache_index;

    /**
     * 有些任务是口语课文跟读在练习缓动态题模式(包括大题模式单题模式)，状态需要存在这里
     */
    private int cache_cur_status = 1;

    /**
     * 有些任务支持题目乱序策略，当动态在大题模式下时，需要记录上次doing的环节
     */
    private int cache_current_stem_Index;

    /**
     * 当前任务是第几次做的
     */
    private int cache_time;

    /**
     * 总共做了几次
     */
    private int cache_num = 1;

    /**
     * 缓存的最后一小题题号
     */
    private List<T> cache_list;

    /**
     * 引擎的评测句子记录
     */
    private Map<String, String> uploadResult = new HashMap<>();

    /**
     * 引擎评测失败的录音实体
     */
    private Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults = new HashMap<>();

    public int getCache_cur_status() {
        return cache_cur_status;
    }

    public int getCache_current_stem_Index() {
        return cache_current_stem_Index;
    }

    public int getCache_index() {
        return cache_index;
    }

    /**
     * Returns null until setCache_list is called, unlike the two maps.
     */
    public List<T> getCache_list() {
        return cache_list;
    }

    public int getCache_num() {
        return cache_num;
    }

    public int getCache_time() {
        return cache_time;
    }

    /**
     * Reads the cacheUploadResults field and returns the map itself, so entries a caller puts into
     * it stay in this entity.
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

    public void setCache_list(List<T> cache_list) {
        this.cache_list = cache_list;
    }

    public void setCache_num(int cache_num) {
        this.cache_num = cache_num;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public void setUploadFailureResult(@NonNull Map<String, SSoundOfflineEngine.RecordResultInner> cacheUploadResults) {
        this.cacheUploadResults = cacheUploadResults;
    }

    public void setUploadResult(@NonNull Map<String, String> uploadResult) {
        this.uploadResult = uploadResult;
    }
}
