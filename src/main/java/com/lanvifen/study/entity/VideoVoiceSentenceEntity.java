/*
 * Holds one sentence with an article id: source audio, timing, text and translation, role, order
 * and type markers. After recording it also holds the local audio path, string score and
 * sub-scores, a RecordResult and a SpeechTempEntity. Most fields are public and also reachable
 * through accessors that do no conversion, so a direct field write and a setter call have the same
 * effect.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;

public class VideoVoiceSentenceEntity implements Serializable {

    /**
     * Numeric-looking values such as duration, start, record_duration and the scores are stored as
     * strings and never parsed here. Arithmetic or ordering needs conversion by the caller.
     */
    public String audio;
    public String duration;
    public String id;
    public String start;
    public String text;
    /**
     * article_id and translation start as empty strings. The other String fields start null, and
     * their getters return null until set.
     */
    public String article_id = "";
    public String translation = "";
    public String fluency;
    public String accuracy;
    public String record_duration;
    public String integrity;
    public String score;
    //录音后存放本地的路径
    public String local_audio;
    public String isdel;
    public String start_time;

    public String orders;
    public String real_txt;
    public String types;

    /**
     * Private, so unlike the public fields around it, role can only be reached through getRole and
     * setRole.
     */
    private String role;//当前句子的角色

    public String sid;


    /**
     * Both fields are part of the serialized form, so serializing this entity throws
     * NotSerializableException if either holds an object that is not serializable.
     */
    private RecordResult recordResult;
    private SpeechTempEntity speechEntity;

    public VideoVoiceSentenceEntity() {
    }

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

    /**
     * Returned exactly as stored. Unlike TargetSentences, there is no fallback to text when it is
     * null or empty.
     */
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

    public SpeechTempEntity getSpeechEntity() {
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

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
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
