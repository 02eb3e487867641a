/*
 * Carries one item's submission result: texts, audio paths, score strings, timing ints, per-word
 * details and flags, and it is marked Serializable. The constructor fills every String field
 * except _from with "" or "0". Ten getters also replace a null with that default on read and write
 * it back into the field, so those getters never return null. The other getters return whatever
 * was last set, null included.
 */
package com.lanvifen.business.entity;

import androidx.annotation.NonNull;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc 作业提交结果实体
 */
public class HwFinishSubmitEntity implements Serializable {
    private String id;
    private String text;
    /**
     * realText, realTxt and real_txt are three separate fields with their own getters and setters;
     * setting one leaves the other two unchanged.
     */
    private String realText;
    private String realTxt;
    private String real_txt;
    private String audio;
    private String local_record_path;//录音本地文件路径
    private String offline_result_path;//本地离线评测结果
    private String play_audio;//播放地址
    private String score;//成绩
    /**
     * Like score, the fields from accuracy to bad hold numbers as text and start at "0", so any
     * arithmetic on them needs parsing first.
     */
    private String accuracy;
    private String integrity;
    private String fluency;
    private String total;
    private String better;
    private String bad;
    /**
     * _from is public, has no accessor and is not set by the constructor, so it stays null unless
     * assigned directly.
     */
    public String _from;
    private String record_id;
    private String translation;
    private String role;
    private String pk_id;
    /**
     * These four ints start at 0 because the constructor does not set them.
     */
    private int duration;
    private int record_duration;
    private int start_time;
    private int start;
    /**
     * stress and tone start at -1 rather than 0, so a value that was never set can be told apart
     * from an explicit 0.
     */
    private int stress = -1; //是否开始核对词语中的重音
    private int tone = -1;  //是否开启核对音调
    private int credit = 0; //题目积分
    private int exp = 0;    //题目经验
    private ArrayList<RecordResult.WordResult> details;
    private boolean right;

    /**
     * Public and true by default; no getter or setter wraps it.
     */
    public boolean online_speech = true;
    public HwFinishSubmitEntity() {
        this.id = "";
        this.text = "";
        this.realText = "";
        this.realTxt = "";
        this.real_txt = "";
        this.audio = "";
        this.local_record_path = "";
        this.offline_result_path = "";
        this.play_audio = "";
        this.score = "0";
        this.accuracy = "0";
        this.integrity = "0";
        this.fluency = "0";
        this.total = "0";
        this.better = "0";
        this.bad = "0";
        this.record_id = "";
        this.translation = "";
        this.role = "";
        this.pk_id = "";
    }

    public String getAccuracy() {
        // Example: after setAccuracy(null), the next getAccuracy() stores "0" in the field and
        // returns it, so the read itself changes state.
        if (accuracy == null)
            accuracy = "0";
        return accuracy;
    }

    public String getAudio() {
        return audio;
    }

    public String getBad() {
        return bad;
    }

    public String getBetter() {
        return better;
    }

    public int getCredit() {
        return credit;
    }

    public ArrayList<RecordResult.WordResult> getDetails() {
        return details;
    }

    public int getDuration() {
        return duration;
    }

    public int getExp() {
        return exp;
    }

    public String getFluency() {
        if (fluency == null)
            fluency = "0";
        return fluency;
    }

    public String getId() {
        // The fallback here is "" rather than "0", matching the constructor's default for id.
        if (id == null)
            id = "";
        return id;
    }

    public String getIntegrity() {
        if (integrity == null)
            integrity = "0";
        return integrity;
    }

    public String getLocal_record_path() {
        return local_record_path;
    }

    public String getOffline_result_path() {
        return offline_result_path;
    }

    public String getPk_id() {
        return pk_id;
    }

    public String getPlay_audio() {
        // setPlay_audio(null) can make the field null; this read turns it back into "".
        if (play_audio == null)
            play_audio = "";
        return play_audio;
    }

    public String getRealText() {
        return realText;
    }

    public String getRealTxt() {
        return realTxt;
    }

    public String getReal_txt() {
        return real_txt;
    }

    public int getRecord_duration() {
        return record_duration;
    }

    public String getRecord_id() {
        if (record_id == null)
            record_id = "";
        return record_id;
    }

    public String getRole() {
        if (role == null)
            role = "";
        return role;
    }

    public String getScore() {
        if (score == null)
            score = "0";
        return score;
    }

    public int getStart() {
        return start;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getStress() {
        return stress;
    }

    public String getText() {
        if (text == null)
            text = "";
        return text;
    }

    public int getTone() {
        return tone;
    }

    /**
     * getTotal, getBad and getBetter have no null fallback, so after setTotal(null) this returns
     * null even though the constructor set "0".
     */
    public String getTotal() {
        return total;
    }

    public String getTranslation() {
        if (translation == null)
            translation = "";
        return translation;
    }

    public boolean isRight() {
        return right;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAudio(String audio) {
        // Null becomes "", so audio cannot be made null through this setter.
        this.audio = audio == null ? "" : audio;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public void setBetter(String better) {
        this.better = better;
    }

    /**
     * The annotation does not check at runtime; a null argument is stored as given.
     */
    public void setDetails(@NonNull ArrayList<RecordResult.WordResult> details) {
        this.details = details;
    }

    public void setDuration(int duration) {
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

    public void setLocal_record_path(String local_record_path) {
        this.local_record_path = local_record_path;
    }

    public void setOffline_result_path(String offline_result_path) {
        // This field is guarded against null on write, whereas most guarded fields are guarded on
        // read.
        this.offline_result_path = offline_result_path == null ? "" : offline_result_path;
    }

    public void setPk_id(String pk_id) {
        this.pk_id = pk_id;
    }

    public void setPlay_audio(String play_audio) {
        this.play_audio = play_audio;
    }

    public void setRealText(@NonNull String realText) {
        this.realText = realText;
    }

    public void setRealTxt(String realTxt) {
        this.realTxt = realTxt;
    }

    public void setReal_txt(String real_txt) {
        this.real_txt = real_txt;
    }

    public void setRecord_duration(int record_duration) {
        this.record_duration = record_duration;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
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

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
