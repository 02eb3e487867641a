/*
 * Holds the values for one video entry: names, ids, grade, difficulty, duration, an image URL, a
 * VIP marker, and topic and unit ids. It is a plain holder with a getter and a setter per field
 * and no logic of its own. It does not implement Serializable, so it cannot be passed where a
 * Serializable is required.
 */
package com.lanvifen.tutor.entity;

public class RecommendVideoEntity {

    private String biz;
    private String difficulty;
    /**
     * done, duration and readNum are Strings, so each stays null until set and any numeric use
     * needs parsing by the caller.
     */
    private String done;
    private String duration;
    /**
     * finish and total are ints, so they read 0 rather than null until set, and a 0 cannot be told
     * apart from a value that was never set.
     */
    private int finish;
    private String grade;
    private String id;
    private String img_url;
    /**
     * This field is isVip, while SeldaDorListNewEntity.ListBean uses is_vip for a field of the
     * same name.
     */
    private String isVip;
    private String name;
    private String readNum;
    private String topic_id;
    private String topic_name;
    private int total;
    private String type;
    private String unit_id;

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

    public int getFinish() {
        return finish;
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

    /**
     * Returns isVip exactly as stored, with no default, so callers comparing it must allow for
     * null.
     */
    public String getIsVip() {
        return isVip;
    }

    public String getName() {
        return name;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public int getTotal() {
        return total;
    }

    public String getType() {
        return type;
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

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
}
