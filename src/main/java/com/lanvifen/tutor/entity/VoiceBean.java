/*
 * Describes one voice-lesson item for the home page. It holds ids for the lesson, article, topic,
 * unit and answer, display values such as name, grade, difficulty and topic name, and duration,
 * done state, the isVip flag, a cover image and a reader count. Every value is a string, read
 * through getters and, for some fields, written through setters.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;

/**
 * 首页课堂语音model
 */
public class VoiceBean implements Serializable {

    /**
     * Every field except readNum starts null, so its getter returns null until the field is
     * filled.
     */
    private String id;
    private String sid;
    private String name;
    private String grade;
    private String difficulty;
    private String biz;
    private String article_id;
    private String topic_id;
    private String unit_id;
    private String topic_name;
    private String answer_id;
    private String duration;
    private String done;
    private String isVip;
    private String img_url;//封面图链接

    /**
     * Starts as a fixed non-empty string, so getReadNum returns that text rather than null
     * whenever nothing else has filled the field.
     */
    private String readNum = "9527";//阅读人数

    public String getAnswer_id() {
        return answer_id;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getBiz() {
        return biz;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public String getDone() {
        return done;
    }

    public String getDuration() {
        return duration;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getName() {
        return name;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getSid() {
        return sid;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setDone(String done) {
        this.done = done;
    }

    /**
     * Duration is kept as a string exactly as given; this class neither parses nor checks it.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
}
