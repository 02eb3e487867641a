/*
 * Carries the data for one dubbing exam screen: video and image addresses, titles, intro audio,
 * the sentence list, progress counters and playback settings. It also holds a saved flag and a
 * timestamp that callers update. Most string fields start as empty strings, while introAudio,
 * translation and text start as null. The wait time is padded by 1000 when read, and the video
 * play count defaults to 1.
 */
package com.lanvifen.study.entity;

import java.util.ArrayList;

public class ExamDubbingNative {
    private int barHeight;
    private int curProcess;
    private int totalProcess;
    /**
     * Defaults to 1, so getVedioPlayNum returns 1 until setVedioPlayNum is called.
     */
    private int vedioPlayNum=1;
    private int waitTime;

    public int getCurProcess() {
        return curProcess;
    }

    private String id="";

    public String getId() {
        return id;
    }

    private String video="";
    private String videoImg="";
    private String videoBg="";
    private String title="";
    private String subTitle="";
    private String introAudio;

    public String getVideo() {
        return video;
    }

    public String getVideoBg() {
        return videoBg;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Starts as an empty list, so getSentence is non-null for a fresh object; setSentence can
     * still replace it with null.
     */
    private ArrayList<TempEntity> sentence=new ArrayList<>();

    public ArrayList<TempEntity> getSentence() {
        return sentence;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setCurProcess(int curProcess) {
        this.curProcess = curProcess;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isSaved() {
        return saved;
    }
    /**
     * Starts false; this class only stores and returns it through setSaved and isSaved.
     */
    private boolean saved;


    public int getTotalProcess() {
        return totalProcess;
    }
    private long timestamp;
    /**
     * Defaults to "0", matching the default that ExamArticleEntity uses for its own isAsyncRecord
     * field.
     */
    private String isAsyncRecord="0";
    // 课程模块模式
    private String model_type="";
    // 引擎类型
    private String engine_type="";
    public String getEngine_type() {
        return engine_type;
    }
    public void setEngine_type(String engine_type) {
        this.engine_type = engine_type;
    }
    public String getIsAsyncRecord() {
        return isAsyncRecord;
    }
    public void setIsAsyncRecord(String isAsyncRecord) {
        this.isAsyncRecord = isAsyncRecord;
    }

    public String getModel_type() {
        return model_type;
    }

    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }

    private String translation;
    private String text;

    public String getIntroAudio() {
        return introAudio;
    }

    public String getTranslation() {
        return translation;
    }

    public String getText() {
        return text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setSentence(ArrayList<TempEntity> sentence) {
        this.sentence = sentence;
    }

    public void setVedioPlayNum(int vedioPlayNum) {
        this.vedioPlayNum = vedioPlayNum;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoBg(String videoBg) {
        this.videoBg = videoBg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getVedioPlayNum() {
        return vedioPlayNum;
    }

    public void setTotalProcess(int totalProcess) {
        this.totalProcess = totalProcess;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroAudio(String introAudio) {
        this.introAudio = introAudio;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * Adds 1000 on every read without changing the field: setWaitTime(2000) makes this return
     * 3000, and an unset value returns 1000.
     */
    public int getWaitTime() {
        return waitTime+1000;//多加1秒
    }
    }
