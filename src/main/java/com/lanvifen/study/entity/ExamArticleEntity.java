/*
 * Describes one exam article: its title, ids, progress values and the list of
 * ExamArticleSentenceEntity items to be read. It also holds playback state, a position and a
 * status, which callers update while the article is in use. Progress values are kept as strings.
 * The async-recording flag, module type and engine type start with defaults rather than null.
 * Unlike the sentence class, engine type is a string here.
 */
package com.lanvifen.study.entity;

import java.util.List;

public class ExamArticleEntity {
    private List<ExamArticleSentenceEntity> sentence;
    private String title;
    private String id;
    private String curProcess;
    private String totalProcess;
    private int type;
    private String typeTitle;
    // 是否开启异步音频上传模式
    private String isAsyncRecord="0";
    // 记录播放的位置
    private int currentPosition=0;
    // 记录当前播放状态
    private int currentStatus = 1;
    // 课程模块类型
    private String model_type="";
    // 引擎类型
    private String engine_type="";
    public String getEngine_type() {
        return engine_type;
    }

    public void setEngine_type(String engine_type) {
        this.engine_type = engine_type;
    }

    public String getCurProcess() {
        return curProcess;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getExam_id() {
        return exam_id;
    }

    public String getId() {
        return id;
    }

    public String getIsAsyncRecord() {
        return isAsyncRecord;
    }

    public String getModel_type() {
        return model_type;
    }

    /**
     * Returns the stored list itself, or null before setSentence is called; changes made through
     * it by a caller affect this article.
     */
    public List<ExamArticleSentenceEntity> getSentence() {
        return sentence;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalProcess() {
        return totalProcess;
    }

    public int getType() {
        return type;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setCurProcess(String curProcess) {
        this.curProcess = curProcess;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAsyncRecord(String isAsyncRecord) {
        this.isAsyncRecord = isAsyncRecord;
    }

    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }

    public void setSentence(List<ExamArticleSentenceEntity> sentence) {
        this.sentence = sentence;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalProcess(String totalProcess) {
        this.totalProcess = totalProcess;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    /**
     * Declared after the methods but left null like the other unset fields; getExam_id returns
     * null until setExam_id is called.
     */
    private String exam_id;

}
