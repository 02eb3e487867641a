/*
 * Holds one cache record as a Serializable bean, so the whole object can be written and read back
 * with Java serialization. Every String field starts as an empty string, and return_s starts as
 * "0", so a fresh instance never returns null from its getters; a getter returns null only after a
 * setter was given null. The two long fields start at 0 until they are set.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

/**
 * 写入sp的练习缓存实体类
 */
public class HwCacheEntity implements Serializable {
    /**
     * 任务ID
     */
    private String id = "";
    /**
     * 系统时间，用于过期判定的
     */
    private long cache_sys_time;
    /**
     * 作业编号
     */
    private String h_id = "";
    /**
     * 学生ID
     */
    private String hid = "";
    /**
     * 任务类型
     */
    private String hw_type = "";
    /**
     * 练习缓存来源
     */
    private String biz = "";
    /**
     * 录音文件名
     */
    private String record_path_name = "";
    /**
     * 自动保存时间
     */
    private long auto_sub_time;
    /**
     * 作业内容
     */
    private String json = "";
    /**
     * 类名
     */
    private String class_name = "";
    /**
     * 作业返回状态，1：成功，2：需要重做，-1：失败,默认是0,代表不涉及多模态
     */
    private String return_s = "0";

    /**
     * Returns 0 when setAuto_sub_time was never called.
     */
    public long getAuto_sub_time() {
        return auto_sub_time;
    }

    public String getBiz() {
        return biz;
    }

    /**
     * Returns the stored value unchanged; the entity does no expiry check itself, so the caller
     * compares this value with the current time.
     */
    public long getCache_sys_time() {
        return cache_sys_time;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getH_id() {
        return h_id;
    }

    public String getHid() {
        return hid;
    }

    public String getHw_type() {
        return hw_type;
    }

    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public String getRecord_path_name() {
        return record_path_name;
    }

    /**
     * Kept as a string, so checks must compare strings, for example "1".equals(getReturn_s()), not
     * numbers.
     */
    public String getReturn_s() {
        return return_s;
    }

    public void setAuto_sub_time(long auto_sub_time) {
        this.auto_sub_time = auto_sub_time;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setCache_sys_time(long cache_sys_time) {
        this.cache_sys_time = cache_sys_time;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setH_id(String h_id) {
        this.h_id = h_id;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setHw_type(String hw_type) {
        this.hw_type = hw_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the content as given, with no parsing or validation; passing null makes getJson
     * return null.
     */
    public void setJson(String json) {
        this.json = json;
    }

    public void setRecord_path_name(String record_path_name) {
        this.record_path_name = record_path_name;
    }

    public void setReturn_s(String return_s) {
        this.return_s = return_s;
    }
}
