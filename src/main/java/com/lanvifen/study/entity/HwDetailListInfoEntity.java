/*
 * Holds the summary values for one detail page as a Serializable bean in which every field is a
 * String with a non-null initializer. score, status and the three counts start as "0", finish
 * starts as "n", leave_msg starts with a non-empty default and the rest start as empty strings, so
 * a fresh instance never returns null. Getters and setters pass values through unchanged.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

/**
 * 作业详情info实体类.
 */
public class HwDetailListInfoEntity implements Serializable {
    /**
     * 作业id
     */
    private String hid = "";
    /**
     * 作业名称
     */
    private String title = "";
    /**
     * 作业得分
     */
    private String score = "0";
    /**
     * 作业总数量
     */
    private String cntTotal = "0";
    /**
     * 作业完成数量
     */
    private String finishCntNum = "0";
    /**
     * vip作业总数量
     */
    private String cntVipNum = "0";
    /**
     * 教材名称
     */
    private String book_name = "";
    /**
     * 老师的留言
     */
    private String leave_msg = "无";
    /**
     * 作业的批阅状态
     */
    private String status = "0";

    /**
     * 作业是否完成
     */
    private String finish = "n";

    /**
     * 老师Id
     */
    private String tea_id = "";

    /**
     * 记录ID
     */
    private String record_id = "";

    /**
     * 模拟考的目标分数
     */
    private String targetScore = "";

    /**
     * 模拟分的等级
     */
    private String level = "";

    /**
     * 模拟考的分数类型
     */
    private String score_type = "";

    /**
     * 模拟考的目标等级
     */
    private String targetLevel = "";

    public String getBook_name() {
        return book_name;
    }

    /**
     * Returned as text; a caller that needs a number parses it, for example
     * Integer.parseInt(getCntTotal()) gives 0 on a fresh instance.
     */
    public String getCntTotal() {
        return cntTotal;
    }

    public String getCntVipNum() {
        return cntVipNum;
    }

    /**
     * Starts as the string "n"; compare it with equals, because it is a String and not a boolean.
     */
    public String getFinish() {
        return finish;
    }

    /**
     * Has the same string form as cntTotal, so a ratio needs both parsed first; for example, "3"
     * and "10" parsed as ints give 3 / 10 = 0 unless one side is converted to double.
     */
    public String getFinishCntNum() {
        return finishCntNum;
    }

    public String getHid() {
        return hid;
    }

    /**
     * Never empty on a fresh instance because of its default, so an emptiness check alone cannot
     * tell whether a message was set.
     */
    public String getLeave_msg() {
        return leave_msg;
    }

    public String getLevel() {
        return level;
    }

    public String getRecord_id() {
        return record_id;
    }

    /**
     * Starts as "0" here, while the item-level score in HwDetailListEntity starts empty; both are
     * strings.
     */
    public String getScore() {
        return score;
    }

    public String getScore_type() {
        return score_type;
    }

    public String getStatus() {
        return status;
    }

    public String getTargetLevel() {
        return targetLevel;
    }

    public String getTargetScore() {
        return targetScore;
    }

    public String getTea_id() {
        return tea_id;
    }

    public String getTitle() {
        return title;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setCntTotal(String cntTotal) {
        this.cntTotal = cntTotal;
    }

    public void setCntVipNum(String cntVipNum) {
        this.cntVipNum = cntVipNum;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public void setFinishCntNum(String finishCntNum) {
        this.finishCntNum = finishCntNum;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setLeave_msg(String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
    }

    public void setTargetScore(String targetScore) {
        this.targetScore = targetScore;
    }

    public void setTea_id(String tea_id) {
        this.tea_id = tea_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
