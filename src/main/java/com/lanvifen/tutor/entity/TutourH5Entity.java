/*
 * Holds one H5 resource record for the tutoring screens: string fields for ids, name, path,
 * message and score, plus a flag for showing the next question. All access goes through plain
 * getters and setters. Only the unit id getter does extra work, turning a missing value into an
 * empty string.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;

/**
 * 家教 H5 资源model
 */
public class TutourH5Entity implements Serializable {
    private String biz;
    private String bookId;
    private String chapterId;
    private String msg;
    private String msgId;
    private String name;
    private String path;
    private String pkScore;
    private String targetId;
    private String unitId;
    /**
     * Defaults to false, so a record that never had setShowNext called reads as not showing the
     * next question.
     */
    private boolean isShowNext = false;//是否显示下一题

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPkScore() {
        return pkScore;
    }

    public void setPkScore(String pkScore) {
        this.pkScore = pkScore;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUnitId() {
        // Replaces a null unit id with an empty string and stores it, so callers need no null
        // check and later reads return the same value. If null is set again later, the next read
        // empties it again.
        if (unitId == null) unitId = "";
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public boolean isShowNext() {
        return isShowNext;
    }

    public void setShowNext(boolean showNext) {
        isShowNext = showNext;
    }
}
