/*
 * Carries one study item and its recording outcome in memory: content (type, text, translation,
 * timing, key lists, picture), recording locations and ids, sub-scores, a score string, engine
 * details and a RecordResult. Unlike the sibling entities it is not Serializable. Defaults are set
 * at declaration, not on read, so getters return fields as stored. getId is the only getter that
 * normalises null, and getWait_time adds a fixed offset.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordResult;

import java.util.ArrayList;

public class TempEntity {
    /**
     * type, model_type and desc_pic start as empty strings. model_id, text, translation, url and
     * both key lists start null and read as null until set.
     */
    private String type = "";
    private String model_type = "";
    private String model_id;
    private String id;
    private String text;
    private String translation;
    private int start;
    private int duration;
    private String desc_pic = "";
    private ArrayList<String> key_list;
    private ArrayList<String> unkey_list;
    private String url;
    //录音类型的特殊点
    //1 ， 用来判断 是否异步录音的标志
    private String isAsyncRecord = "0";
    //2 ， 用来存储异步录音的文件地址
    private String asyncAudioUrl = "";
    //3 ， 录音音频的url
    private String audioUrl = "";
    //4 ，是个特殊字段 ，recordid
    private String recordId = "";
    //5 ， 也是个特殊字段，结果的url
    private String resultUrl = "";
    //6 ，记录 本地录音的地址
    private String localRecord = "";
    /**
     * The sub-scores are ints defaulting to -1, while score is a string defaulting to "-1".
     */
    private int fluency = -1;
    private int integrity = -1;
    private int pronunciation = -1;
    //不允许为空
    private String score = "-1";
    //8 , 引擎类型
    private int engine_type;
    //9 , 原文的文本
    private String real_text;

    private RecordResult result;
    //是否为断点录音
    private boolean offline;
    //记录使用的引擎
    private String _from;

    /**
     * Stored raw by setWait_time, but every read goes through getWait_time, which adds 1000.
     */
    private long wait_time;//毫秒

    private int answer_time;

    public int getAnswer_time() {
        return answer_time;
    }

    public String getAsyncAudioUrl() {
        return asyncAudioUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getDesc_pic() {
        return desc_pic;
    }


    public int getDuration() {
        return duration;
    }

    public int getEngine_type() {
        return engine_type;
    }

    public int getFluency() {
        return fluency;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public int getIntegrity() {
        return integrity;
    }

    public String getIsAsyncRecord() {
        return isAsyncRecord;
    }

    /**
     * Returns the live list or null, and adding to it changes this entity. getUnkey_list behaves
     * the same.
     */
    public ArrayList<String> getKey_list() {
        return key_list;
    }

    public String getLocalRecord() {
        return localRecord;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getModel_type() {
        return model_type;
    }

    public int getPronunciation() {
        return pronunciation;
    }

    public String getReal_text() {
        return real_text;
    }

    public String getRecordId() {
        return recordId;
    }

    public RecordResult getResult() {
        return result;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getScore() {
        return score;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    public String getType() {
        return type;
    }

    public ArrayList<String> getUnkey_list() {
        return unkey_list;
    }

    public String getUrl() {
        return url;
    }

    public long getWait_time() {
        // Adds 1000 ms on each read: a stored 0 gives 1000 and 2500 gives 3500. A stored value
        // within 1000 of Long.MAX_VALUE wraps to a negative number.
        return this.wait_time + 1000;
    }

    public boolean isOffline() {
        return offline;
    }

    public String get_from() {
        return this._from;
    }

    public void setAnswer_time(int answer_time) {
        this.answer_time = answer_time;
    }

    public void setAsyncAudioUrl(String asyncAudioUrl) {
        this.asyncAudioUrl = asyncAudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDesc_pic(@NonNull String desc_pic) {
        this.desc_pic = desc_pic;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public void setIsAsyncRecord(String isAsyncRecord) {
        this.isAsyncRecord = isAsyncRecord;
    }

    public void setKey_list(ArrayList<String> key_list) {
        this.key_list = key_list;
    }

    public void setLocalRecord(String localRecord) {
        this.localRecord = localRecord;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setPronunciation(int pronunciation) {
        this.pronunciation = pronunciation;
    }

    public void setReal_text(String real_text) {
        this.real_text = real_text;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setResult(RecordResult result) {
        this.result = result;
    }

    public void setResultUrl(@NonNull String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setScore(@NonNull String score) {
        this.score = score;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnkey_list(ArrayList<String> unkey_list) {
        this.unkey_list = unkey_list;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWait_time(long wait_time) {
        this.wait_time = wait_time;
    }

    public void set_from(String _from) {
        this._from = _from;
    }
}
