/*
 * Holds one sentence of an exam article: the prompt text and audio, timing values, the learner's
 * recording (local path, async upload address, recorded audio) and the scoring result. Timing
 * values are stored as strings and converted when read, with durations raised to a minimum of
 * 2000. Text getters pass through StringUtils3.normalizeText. The id fields are named differently
 * from their accessors, so callers use getId and getArticle_id.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordResult;

import app.util2.StringUtils3;
import app.util2.ValueUtil;

public class ExamArticleSentenceEntity {

    private String model_id;
    private String ques_id;
    private String duration;
    private String start;
    private String phonetic = "";
    private String real_txt;
    private String real_text;
    private String audio;
    private String text;
    private String score;
    private String recordAudio;
    private String translation;
    private String record_duration;
    // 异步上传模式的录音地址
    private String asyncAudioUrl="";
    // 本地录音
    private String localRecord="";
    // 课程模块模式
    private String model_type="";
    // 引擎类型
    private int engine_type=1;
    private RecordResult recordResult;
    private boolean offline;

    public double getEachScore() {
        return eachScore;
    }

    public void setEachScore(double eachScore) {
        this.eachScore = eachScore;
    }

    private double eachScore;

    /**
     * Returns model_id. setArticle_id writes the same field, so the article id and the model id
     * are one value in this class.
     */
    public String getArticle_id() {
        return model_id;
    }
    public String getAsyncAudioUrl() {
        return asyncAudioUrl;
    }

    public String getAudio() {
        return audio;
    }

    /**
     * Converts duration with 0 as the fallback and raises anything below 2000 to 2000: "800" gives
     * 2000 and "4200" gives 4200. getRecord_duration applies the same rule to record_duration.
     */
    public int getDuration() {
        int duration = ValueUtil.toInt(this.duration, 0);
        if (duration < 2000)
            return 2000;//最少2s
        return duration;

    }

    /**
     * Returns ques_id, the field that setId writes.
     */
    public String getId() {
        return ques_id;
    }

    public String getLocalRecord() {
        return localRecord;
    }

    public String getModel_type() {
        return model_type;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getReal_text() {
        return real_text;
    }

    /**
     * When real_txt is null or empty, it is filled from getText, which is already normalized, and
     * the stored value is normalized again on return. A value set through setReal_txt is stored
     * raw and normalized only when read.
     */
    public String getReal_txt() {
        if (real_txt == null || real_txt.equals(""))
            real_txt = getText();
        return StringUtils3.normalizeText(real_txt);
    }

    public String getRecordAudio() {
        return recordAudio;
    }

    public RecordResult getRecordResult() {
        return recordResult;
    }

    public int getRecord_duration() {

        int duration = ValueUtil.toInt(record_duration, 0);
        if (duration < 2000)
            return 2000;//最少2s
        return duration;
    }


    public String getScore() {
        return score;
    }

    public int getStart() {
        return ValueUtil.toInt(start, 0);
    }


    /**
     * Stores an empty string for null but keeps the raw text in the field; only the returned copy
     * is normalized.
     */
    public String getText() {
        if (text == null) {
            text = "";
        }
        return StringUtils3.normalizeText(text);
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setArticle_id(String model_id) {
        this.model_id = model_id;
    }

    public void setAsyncAudioUrl(String asyncAudioUrl) {
        this.asyncAudioUrl = asyncAudioUrl;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setId(String ques_id) {
        this.ques_id = ques_id;
    }

    public void setLocalRecord(String localRecord) {
        this.localRecord = localRecord;
    }
    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }
    public void setOffline(boolean offline) {
        this.offline = offline;
    }
    public void setPhonetic(@NonNull String phonetic) {
        this.phonetic = phonetic;
    }

    public void setReal_text(String real_text) {
        this.real_text = real_text;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public void setRecordAudio(String recordAudio) {
        this.recordAudio = recordAudio;
    }

    public void setRecordResult(RecordResult recordResult) {
        this.recordResult = recordResult;
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public int getEngine_type() {
        return engine_type;
    }

    public void setEngine_type(int engine_type) {
        this.engine_type = engine_type;
    }
}
