/*
 * Describes one item in a detail list as a Serializable bean made up mostly of string fields. Each
 * field declared with an initializer starts non-null: the strings start as empty strings, num
 * starts at 1 and is_btk at 0. The url field, declared after the methods, has no initializer; its
 * getter fills in an empty string on the first read instead. All other getters and setters pass
 * values through unchanged.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

/**
 * 作业详情题目列表实体类.
 */
public class HwDetailListEntity implements Serializable {
    /**
     * 题目id
     */
    private String id = "";
    /**
     * 作业id
     */
    private String hid = "";
    /**
     * 教材里的题目id
     */
    private String unit_id = "";
    /**
     * 所在教材id
     */
    private String book_id = "";
    /**
     * 提交记录id
     */
    private String record_id = "";
    /**
     * 类型名称
     */
    private String type_name = "";
    /**
     * vip类型
     */
    private String vip_type = "";
    /**
     * 客户端
     */
    private String client = "";
    /**
     * 分数
     */
    private String score = "";
    /**
     * 是否完成
     */
    private String finish = "";
    /**
     * 类型
     */
    private String type = "";
    /**
     * 次数
     */
    private int num = 1;
    /**
     * 跳转题库
     */
    private String tk_biz = "";

    /**
     * 是否可以跳转题库
     */
    private int is_btk = 0;

    /**
     * 模拟考的等级
     */
    private String level = "";

    /**
     * 教材里题目类型
     */
    private String score_type = "";

    public String getBook_id() {
        return book_id;
    }

    public String getClient() {
        return client;
    }

    public String getFinish() {
        return finish;
    }

    public String getHid() {
        return hid;
    }

    public String getId() {
        return id;
    }

    /**
     * Stored as an int rather than a string, so the caller tests it numerically; it is 0 until
     * set.
     */
    public int getIs_btk() {
        return is_btk;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Starts at 1, not 0, so a fresh item reports a count of one.
     */
    public int getNum() {
        return num;
    }

    public String getRecord_id() {
        return record_id;
    }

    /**
     * The score is a string, so arithmetic needs parsing first; on a fresh item it is an empty
     * string, which Integer.parseInt rejects with a NumberFormatException.
     */
    public String getScore() {
        return score;
    }

    public String getScore_type() {
        return score_type;
    }

    public String getTk_biz() {
        return tk_biz;
    }

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUnit_id() {
        return unit_id;
    }

    /**
     * Replaces a null url with an empty string and stores it, so this getter never returns null
     * and the field itself is non-null after the first call.
     */
    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    public String getVip_type() {
        return vip_type;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_btk(int is_btk) {
        this.is_btk = is_btk;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public void setTk_biz(String tk_biz) {
        this.tk_biz = tk_biz;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    /**
     * Accepts null; the next getUrl call turns it back into an empty string.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }

    private String url;
}
