/*
 * Groups the data of one submission record: rating values held as strings, several identifiers,
 * media references, and three lists of HwFinishSubmitEntity items. The getters and setters read
 * and write the fields directly, with no checks and no conversion, so every value stays null until
 * something sets it. A caller that needs numbers must parse the rating strings itself.
 */
package com.lanvifen.study.entity;

import com.lanvifen.business.entity.HwFinishSubmitEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only when the objects held in the three lists are
 * also serializable, because the lists are written out with the other fields.
 */
public class VideoVoiceSubmitRespEntity implements Serializable {
    /**
     * Accuracy, fluency, integrity and score are stored as text rather than numbers, so a null or
     * non-numeric string has to be handled before any arithmetic.
     */
    private String accuracy;
    /**
     * answer, answers and content are separate lists of the same element type; each has its own
     * getter and setter, and none is derived from another.
     */
    private List<HwFinishSubmitEntity> answer;
    private List<HwFinishSubmitEntity> answers;
    private String bad;
    private String better;
    private List<HwFinishSubmitEntity> content;
    private String content_id;
    private String creat_time;
    private String duration;
    private String fluency;
    /**
     * hw_cnt_id, hw_id and self_id have getters but no setters in this class, so code that uses
     * only the accessors can read them but cannot assign them.
     */
    private String hw_cnt_id;
    private String hw_id;
    private String id;
    private String integrity;
    private String method;
    private String score;
    private String score_lvl;
    private String self_id;
    private String title;
    private String total;
    private String type;
    private String unit_id;
    private String use_time;
    private String video;
    private String video_audio;
    private String video_compose;

    public String getAccuracy() {
        return this.accuracy;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing items through the
     * result changes this object's answer list.
     */
    public List<HwFinishSubmitEntity> getAnswer() {
        return this.answer;
    }

    public List<HwFinishSubmitEntity> getAnswers() {
        return this.answers;
    }

    public String getBad() {
        return this.bad;
    }

    public List<HwFinishSubmitEntity> getContent() {
        return this.content;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getFluency() {
        return this.fluency;
    }

    public String getHw_cnt_id() {
        return this.hw_cnt_id;
    }

    public String getHw_id() {
        return this.hw_id;
    }

    public String getId() {
        return this.id;
    }

    public String getIntegrity() {
        return this.integrity;
    }

    public String getMethod() {
        return this.method;
    }

    public String getScore() {
        return this.score;
    }

    public String getSelf_id() {
        return this.self_id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTotal() {
        return this.total;
    }

    public String getType() {
        return this.type;
    }

    public String getUnit_id() {
        return this.unit_id;
    }

    public String getVideo() {
        return this.video;
    }

    public String getVideo_audio() {
        return this.video_audio;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list show through
     * getAnswer.
     */
    public void setAnswer(List<HwFinishSubmitEntity> answer) {
        this.answer = answer;
    }

    public void setAnswers(List<HwFinishSubmitEntity> answers) {
        this.answers = answers;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public void setContent(List<HwFinishSubmitEntity> content) {
        this.content = content;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_audio(String video_audio) {
        this.video_audio = video_audio;
    }
}
