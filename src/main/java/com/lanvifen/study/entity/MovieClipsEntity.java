/*
 * Holds one short video exercise together with its list of question sentences, as a serializable
 * bean. Text fields start as empty strings, so their getters return "" until filled. Only
 * cache_time and cache_index have setters in this class.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 小视频实体类
 */

public class MovieClipsEntity implements Serializable {
    private String id = "";
    private String record_id = "";
    private String stem = "";
    private String title = "";
    private String video_img = "";
    private String audio = "";
    private String video_src_md5 = "";
    private String task = "";//任务型听力
    private String ques_type = "";//（ques_type	否	是	int	0-选择题	1-填空	2-笔答	）
    /**
     * Both cache ints start at 0 and are the only values here that can be changed after loading
     * through setters.
     */
    private int cache_time;//cache_time	是	是	int	结束时间	开始时间（开始计时）
    private int cache_index;//cache_index	是	是	int	开始时间	结束时间（结束计时）
    /**
     * Public and without an initializer, so it is null until assigned. getSentence returns this
     * same list reference, so changes made through it affect this object.
     */
    public List<MovieClipsSentenceEntity> sentence;

    public String getAudio() {
        return audio;
    }

    public int getCache_index() {
        return cache_index;
    }

    public void setCache_index(int cache_index) {
        this.cache_index = cache_index;
    }

    public int getCache_time() {
        return cache_time;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public String getId() {
        return id;
    }

    public String getQues_type() {
        return ques_type;
    }

    public String getRecord_id() {
        return record_id;
    }

    public List<MovieClipsSentenceEntity> getSentence() {
        return sentence;
    }

    public String getStem() {
        return stem;
    }

    public String getTask() {
        return task;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_src_md5() {
        return video_src_md5;
    }
}
