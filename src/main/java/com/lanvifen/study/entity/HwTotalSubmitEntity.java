/*
 * Holds the summary returned after a whole homework submission. Most values are stored as strings
 * with "0" defaults and converted when read: some getters parse to int through ValueUtil.toInt
 * with 0 as the fallback, duration parses to Long itself, and the rest are returned raw. lever and
 * score_type have no default and can be null.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import app.util2.ValueUtil;

import java.io.Serializable;

public class HwTotalSubmitEntity implements Serializable {

    private String lever;

    private String score_type;

    private String duration = "0";

    private String experience = "0";

    private String score = "0";

    private String flower = "0";

    private String credit = "0";

    private String ranking = "0";

    private String exceed = "0";

    private String error_note_num = "0"; // 纠错个数

    /**
     * Defaults to "1", not "0", and getStudy_num returns it as a string without parsing.
     */
    private String study_num = "1";

    private String dt_url = "";

    /**
     * 用来判断是书面作业还是普通作业
     */
    private String flag = "0";

    private boolean has_zg;

    public String getCredit() {
        return credit;
    }

    public String getDt_url() {
        return dt_url;
    }

    /**
     * Parses with Long.parseLong and falls back to 0 on NumberFormatException, which also covers a
     * null field. For example, "90" gives 90, while "" or "abc" gives 0. The result is a boxed
     * Long and is never null.
     */
    public Long getDuration() {
        long duration = 0L;
        try {
            duration = Long.parseLong(this.duration);
        }catch (NumberFormatException ignored){
        }
        return duration;
    }

    /**
     * Parsing happens on each call, so setting "5" makes this return 5, and setting a non-number
     * makes it return 0.
     */
    public int getError_note_num() {
        return ValueUtil.toInt(error_note_num, 0);
    }

    /**
     * exceed and experience are returned as raw strings, unlike ranking and score, which are
     * parsed to int.
     */
    public String getExceed() {
        return exceed;
    }

    public String getExperience() {
        return experience;
    }

    public String getFlag() {
        return flag;
    }

    public int getFlower() {
        return ValueUtil.toInt(flower, 0);
    }

    public String getLever() {
        return lever;
    }

    public int getRanking() {
        return ValueUtil.toInt(ranking, 0);
    }

    public int getScore() {
        return ValueUtil.toInt(score, 0);
    }

    public String getScore_type() {
        return score_type;
    }

    public String getStudy_num() {
        return study_num;
    }

    /**
     * A primitive boolean with no initializer, so it is false until setHas_zg(true) is called.
     */
    public boolean isHas_zg() {
        return has_zg;
    }

    public void setCredit(@NonNull String credit) {
        this.credit = credit;
    }

    public void setDt_url(String dt_url) {
        this.dt_url = dt_url;
    }

    public void setDuration(@NonNull String duration) {
        this.duration = duration;
    }

    public void setError_note_num(@NonNull String error_note_num) {
        this.error_note_num = error_note_num;
    }

    public void setExceed(@NonNull String exceed) {
        this.exceed = exceed;
    }

    public void setExperience(@NonNull String experience) {
        this.experience = experience;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFlower(@NonNull String flower) {
        this.flower = flower;
    }

    public void setHas_zg(boolean has_zg) {
        this.has_zg = has_zg;
    }

    public void setLever(String lever) {
        this.lever = lever;
    }

    public void setRanking(@NonNull String ranking) {
        this.ranking = ranking;
    }

    public void setScore(@NonNull String score) {
        this.score = score;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public void setStudy_num(String study_num) {
        this.study_num = study_num;
    }
}
