/*
 * Describes one labelled item with grade, VIP flag, level, difficulty, topic and done and selected
 * markers as a mutable Serializable bean with a getter and setter for every field. Strings default
 * to empty and most ints to 0, but isVip and level start at -1 and grade at 1.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;

public class SeldaDorLabelEntity implements Serializable {
    private String unit_id = "";
    private String id = "";
    private String name = "";
    private String duration = "";
    private int isVip = -1;
    private int grade = 1;
    private int level = -1;
    /**
     * difficulty is a String starting at "0", while the other number-like fields are ints.
     */
    private String difficulty = "0";
    private int school_period = 0;
    private String topic_id = "";
    private String topic_name = "";
    /**
     * done and selected are int markers starting at 0, not booleans.
     */
    private int done = 0;
    private int selected = 0;

    /**
     * Sets only grade, isVip and topic_name; for example new SeldaDorLabelEntity(3, 1, "Animals")
     * gives grade 3, isVip 1 and topic_name "Animals", while level stays -1, difficulty "0" and id
     * empty.
     */
    public SeldaDorLabelEntity(int grade, int isVip, String topicName) {
        this.grade = grade;
        this.isVip = isVip;
        this.topic_name = topicName;
    }

    /**
     * Keeps every default, including grade 1 and isVip -1.
     */
    public SeldaDorLabelEntity() {
    }

    public String getDifficulty() {
        return difficulty;
    }

    public int getDone() {
        return done;
    }

    public String getDuration() {
        return duration;
    }

    public int getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getSchool_period() {
        return school_period;
    }

    public int getSelected() {
        return selected;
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

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchool_period(int school_period) {
        this.school_period = school_period;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
}
