/*
 * Holds one scored answer: its prompt, audio paths, durations, text, translation and the per-word
 * results of a recording. Most string getters turn a null field into an empty string and store it,
 * so after the first read the field itself is no longer null. Numeric values are kept as strings
 * and parsed to int only when read.
 */
package com.lanvifen.study.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordResult;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerAnalysisAnsEnitity implements Serializable {

    private String ask = "";
    private String audio;
    private String duration;
    private String id;
    private String img;
    private String original_audio;
    private String record_duration;
    private boolean right;
    private String score;
    private String translation;
    private String hw_id;
    private String accuracy;
    private String fluency;
    private String integrity;

    private String start;
    private String mini_id;
    private String realText;
    private String text;
    /**
     * -1 marks stress and tone as not set until setStress or setTone assigns a value.
     */
    private int stress = -1;
    private int tone = -1;
    /**
     * Left null until setDetails is called; getDetails does not substitute an empty list.
     */
    private ArrayList<RecordResult.WordResult> details;
    private String itemId;

    public String getAccuracy() {
        if (accuracy == null) accuracy = "";
        return accuracy;
    }

    public String getAsk() {
        return ask;
    }

    public String getAudio() {
        if (audio == null) audio = "";
        return audio;
    }

    public ArrayList<RecordResult.WordResult> getDetails() {
        return details;
    }

    /**
     * Parses the stored string with ValueUtil.toInt, passing 0 as the fallback; getRecord_duration
     * and getStart follow the same pattern.
     */
    public int getDuration() {
        return ValueUtil.toInt(duration, 0);
    }

    public String getFluency() {
        if (fluency == null) fluency = "";
        return fluency;
    }

    public String getHw_id() {
        if (hw_id == null) hw_id = "";
        return hw_id;
    }

    public String getId() {
        if (id == null) id = "";
        return id;
    }

    /**
     * Returns null when unset, unlike most string getters here; getRealText behaves the same way.
     */
    public String getImg() {
        return img;
    }

    public String getIntegrity() {
        if (integrity == null) integrity = "";
        return integrity;
    }

    public String getItemId() {
        // Both null and empty become "0"; for example, an item id set to "" reads back as "0" and
        // stays stored that way.
        if (itemId == null || "".equals(itemId)) itemId = "0";
        return itemId;
    }

    public String getMini_id() {
        if (mini_id == null) mini_id = "";
        return mini_id;
    }

    public String getOriginal_audio() {
        if (original_audio == null) original_audio = "";
        return original_audio;
    }

    public String getRealText() {
        return realText;
    }

    public int getRecord_duration() {
        return ValueUtil.toInt(record_duration, 0);
    }

    /**
     * Returns the decimal text of the int that ValueUtil.toInt yields, with 0 as the fallback, so
     * callers get an int's text rather than the raw stored string.
     */
    public String getScore() {
        return String.valueOf(ValueUtil.toInt(score, 0));
    }

    public int getStart() {
        return ValueUtil.toInt(start, 0);
    }

    public int getStress() {
        return stress;
    }

    /**
     * Falls back to realText when text is empty and stores the result: text "" with realText
     * "Hello" returns and keeps "Hello". Once stored, a later setRealText no longer changes what
     * this returns; only setText does.
     */
    public String getText() {
        if (TextUtils.isEmpty(text)) {
            if (!TextUtils.isEmpty(realText)) {
                text = realText;
            } else {
                text = "";
            }
        }
        return text;
    }

    public int getTone() {
        return tone;
    }

    public String getTranslation() {
        if (translation == null) translation = "";
        return translation;
    }

    public boolean isRight() {
        return right;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Annotated non-null so that the "" default of ask stays non-null; the other setters accept
     * null and rely on the getters' fallbacks.
     */
    public void setAsk(@NonNull String ask) {
        this.ask = ask;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setDetails(@NonNull ArrayList<RecordResult.WordResult> details) {
        this.details = details;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFluency(String fluency) {
        this.fluency = fluency;
    }

    public void setHw_id(String hw_id) {
        this.hw_id = hw_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMini_id(String mini_id) {
        this.mini_id = mini_id;
    }

    public void setOriginal_audio(String original_audio) {
        this.original_audio = original_audio;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public void setRecord_duration(String record_duration) {
        this.record_duration = record_duration;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
