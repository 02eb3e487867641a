/*
 * Bundles a result: star, status and pass status, plus credit, experience and score values as
 * strings, and nested score-detail, read and experience-detail objects. getAddCredit and getAddExp
 * rewrite an empty value to "0" on read, and getScore normalizes through ValueUtil.toInt. The
 * other getters return fields as set, including the nested objects, which may be null.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import app.util2.ValueUtil;

import java.io.Serializable;

public class ResultEKConEntity implements Serializable {

    private String star = "";
    private String status = "";
    private String passStatus = "";
    /**
     * addCredit and addExp default to "0", and their getters turn an empty value set later back
     * into "0". environment_num gets no such empty-string check.
     */
    private String addCredit = "0";
    private String addExp = "0";
    private String environment_num = "0";
    private String score = "0";
    /**
     * No initializer, so these three stay null until set. Serializing this object also writes
     * whichever of them are set.
     */
    private ScoreDetailsEntity scoreDetail;
    private ReadEntity read;
    private ExpDetailEntity expDetail;//经验明细

    public String getAddCredit() {
        if ("".equals(addCredit)) addCredit = "0";
        return addCredit;
    }

    public String getAddExp() {
        if ("".equals(addExp)) addExp = "0";
        return addExp;
    }

    public String getEnvironment_num() {
        return environment_num;
    }

    public ExpDetailEntity getExpDetail() {
        return expDetail;
    }

    public String getPassStatus() {
        return passStatus;
    }

    public ReadEntity getRead() {
        return read;
    }

    public String getScore() {
        // Unlike getAddCredit, this goes through ValueUtil.toInt with fallback 0 and returns
        // String.valueOf of that int, not the stored text.
        return String.valueOf(ValueUtil.toInt(score, 0));
    }

    public ScoreDetailsEntity getScoreDetail() {
        return scoreDetail;
    }

    public String getStar() {
        return star;
    }

    public String getStatus() {
        return status;
    }

    public void setAddCredit(@NonNull String addCredit) {
        this.addCredit = addCredit;
    }

    public void setAddExp(@NonNull String addExp) {
        this.addExp = addExp;
    }

    public void setEnvironment_num(String environment_num) {
        this.environment_num = environment_num;
    }

    public void setExpDetail(ExpDetailEntity expDetail) {
        this.expDetail = expDetail;
    }

    public void setPassStatus(@NonNull String passStatus) {
        this.passStatus = passStatus;
    }

    public void setRead(ReadEntity read) {
        this.read = read;
    }

    public void setScore(@NonNull String score) {
        this.score = score;
    }

    public void setScoreDetail(ScoreDetailsEntity scoreDetail) {
        this.scoreDetail = scoreDetail;
    }

    public void setStar(@NonNull String star) {
        this.star = star;
    }

    public void setStatus(@NonNull String status) {
        this.status = status;
    }
}
