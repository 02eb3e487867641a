/*
 * Plain bean for one list entry: topic and unit ids, the item id and name, an image URL, and
 * fields such as read count, difficulty, duration, grade, done and is_vip. Every field is a String
 * with no default, so each getter returns null until its setter is called. No value is parsed or
 * checked here.
 */
package com.lanvifen.study.entity;

public class SeldaDorListBean {

    private String topic_id;
    private String topic_name;
    private String id;
    private String name;
    private String img_url;
    /**
     * Counts and durations are held as text. Unlike the exam entities, no getter here converts
     * them to numbers or applies a minimum.
     */
    private String readNum;
    private String difficulty;
    private String duration;
    private String grade;
    private String unit_id;
    /**
     * done and is_vip are stored as given; this class compares them with nothing, so callers
     * decide what their values mean.
     */
    private String done;
    private String is_vip;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }
}
