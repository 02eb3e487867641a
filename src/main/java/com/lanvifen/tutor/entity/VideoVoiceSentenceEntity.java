/*
 * Carries one sentence of a video read-along exercise as strings: its text, translation, timing,
 * role and order, and fields named accuracy, fluency, integrity and score. Each string field is
 * public and also has a getter and setter, so both forms read and write the same value. Alongside
 * the raw data, a sentence can hold a local recording path, a correction-detail object and a
 * RecordResult, which tie it to the learner's own attempt.
 */
package com.lanvifen.tutor.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;

/**
 * 视频跟读句子分析model
 */
public class VideoVoiceSentenceEntity implements Serializable {
    public String id;
    public String accuracy;
    /**
     * Starts as an empty string, unlike most fields here, so getArticle_id returns "" rather than
     * null until another value, which may be null, is set.
     */
    public String article_id = "";
    public String audio;
    public String duration;
    public String fluency;
    public String integrity;
    public String isdel;
    public String orders;
    public String real_txt;
    public String record_duration;
    public String role;// 句子角色
    public String score;
    public String sid;
    public String start;
    public String start_time;
    public String text;
    /**
     * Also starts empty, so a sentence with no translation yields "" from getTranslation instead
     * of null.
     */
    public String translation = "";
    public String types;

    //本地路径
    public String local_audio;//跟读句子本地音频地址

    /**
     * Private, unlike the string fields, so it is reached only through getSpeechEntity and
     * setSpeechEntity; it is null until set.
     */
    private TutorSpeechTempEntity speechEntity;//批改详情实体
    /**
     * Private like speechEntity; it holds the RecordResult attached through setRecordResult and is
     * null until then.
     */
    private RecordResult recordResult;

    public String getAccuracy() {
        return accuracy;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getAudio() {
        return audio;
    }

    public String getDuration() {
        return duration;
    }

    public String getFluency() {
        return fluency;
    }

    public String getId() {
        return id;
    }

    public String getIntegrity() {
        return integrity;
    }

    public String getIsdel() {
        return isdel;
    }

    public String getLocal_audio() {
        return local_audio;
    }

    public String getOrders() {
        return orders;
    }

    public String getReal_txt() {
        return real_txt;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public String getRecord_duration() {
        return record_duration;
    }

    public String getRole() {
        return role;
    }

    public String getScore() {
        return score;
    }

    public String getSid() {
        return sid;
    }

    public TutorSpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public String getStart() {
        return start;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    public String getTypes() {
        return types;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setAudio(String audio) {
        this.audio = audio;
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

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public void setLocal_audio(String local_audio) {
        this.local_audio = local_audio;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSpeechEntity(TutorSpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setTypes(String types) {
        this.types = types;
    }
}
