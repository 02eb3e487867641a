/*
 * Holds one sentence of a paragraph: its text and translation, timing values, speech-scoring
 * fields and the state of the user's recording. Timing values are kept as raw strings and
 * converted to int through ValueUtil.toInt each time a getter reads them. Several string getters
 * replace null with "" and store it. getText and getReal_txt also run the text through
 * StringUtils3.normalizeText and write the result back, so reading changes the stored fields.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;
import app.util2.StringUtils3;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 段落句子bean
 */

public class ParagraphSentenceBean implements Serializable {
    private String id;
    private String article_id;
    private String isdel;
    private String audio;
    private String rid;
    private String translation;
    private String orders;
    /**
     * duration and start, like the p_ timing fields below, are stored as strings and only exposed
     * as ints by their getters.
     */
    private String duration;
    private String start;
    private String text;

    private String real_txt;
    private String types;
    /**
     * fluency, overall, rank and integrity have no null fallback and are returned as stored.
     */
    private String fluency;
    private String overall;
    private String rank;
    private String integrity;
    private String record_duration;

    /**
     * Recording state starts null and is returned as stored, with no fallback in any getter.
     */
    private String lastPath;
    private String recordAudio;
    private String recordId;
    private String score;
    private String sid;

    /**
     * Both stay null until set; no getter creates a default for them.
     */
    private RecordResult recordResult;//语音评测结果
    private SpeechTempEntity speechEntity;

    private String p_duration;
    private String p_record_duration;
    private String p_start;
    /**
     * Replaced by a new stored list on read when null, so additions made through the returned list
     * stay in this object.
     */
    private ArrayList<RecordResult.Fragment> errChars;//段落用于标红

    public String getArticle_id() {
        if(article_id==null){
            article_id = "";
        }
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getAudio() {
        if(audio==null){
            audio = "";
        }
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getDuration() {
        // Converts on each read with ValueUtil.toInt, passing 0 as the second argument. The stored
        // string is not changed, so setDuration keeps whatever text it receives.
        return ValueUtil.toInt(duration, 0);
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ArrayList<RecordResult.Fragment> getErrChars() {
        if(errChars==null||"".equals(errChars)){
            errChars = new ArrayList<>();
        }
        return errChars;
    }

    public void setErrChars(ArrayList<RecordResult.Fragment> errChars) {
        this.errChars = errChars;
    }

    public String getFluency() {
        return fluency;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public String getLastPath() {
        return lastPath;
    }

    public void setLastPath(String lastPath) {
        this.lastPath = lastPath;
    }

    public String getOrders() {
        if(orders==null){
            orders = "";
        }
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getOverall() {
        return overall;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }

    public int getP_duration() {
        return ValueUtil.toInt(p_duration, 0);
    }

    public void setP_duration(String p_duration) {
        this.p_duration = p_duration;
    }

    public int getP_record_duration() {
        return ValueUtil.toInt(p_record_duration, 0);
    }

    public void setP_record_duration(String p_record_duration) {
        this.p_record_duration = p_record_duration;
    }

    public int getP_start() {
        return ValueUtil.toInt(p_start, 0);
    }

    public void setP_start(String p_start) {
        this.p_start = p_start;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRecordAudio() {
        return recordAudio;
    }

    public void setRecordAudio(String recordAudio) {
        this.recordAudio = recordAudio;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public String getRecord_duration() {
        // Converts through ValueUtil.toInt and then back to a String by appending "". The caller
        // gets the text form of the converted int rather than the stored text.
        return ValueUtil.toInt(record_duration, 0)+"";
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public String getRid() {
        if(rid==null){
            rid = "";
        }
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getScore() {
        return score;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        if(id==null){
            id="";
        }
        return id;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }
    public String getIntegrity() {
       return integrity;
    }
    public void setScore(String score) {
        this.score = score;
    }

    public String getSid() {
        if(sid==null){
            sid ="";
        }
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getStart() {
        return ValueUtil.toInt(start, 0);
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getText() {
        if(text==null){
            text = "";
        }
        // Normalization runs and is written back on every read, not only when the text is set.
        // setText stores raw text, and the first getText replaces it with the normalized form.
        text = StringUtils3.normalizeText(text);
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSpeechEntity(SpeechTempEntity speechEntity) {
        this.speechEntity = speechEntity;
    }

    public SpeechTempEntity getSpeechEntity() {
        return speechEntity;
    }

    public void setIsdel(String isdel){
         this.isdel= isdel;
    }

    public String getIsdel() {
        if(isdel==null){
            isdel = "";
        }
        return isdel;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getTranslation() {
        if(translation == null){
            translation = "";
        }
        return translation;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getTypes() {
        if(types==null){
            types = "";
        }
        return types;
    }

    public String getReal_txt()
    {
        // Falls back to getText when real_txt is null or empty. That call also normalizes and
        // stores text, so reading real_txt can change the text field as well.
        if(real_txt==null||"".equals(real_txt)){
            real_txt = getText();
        }
        // The value is normalized and stored on every read, including a value just taken from
        // getText.
        real_txt = StringUtils3.normalizeText(real_txt);
        return real_txt;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }
}
