/*
 * A plain bean describing one switch or transition step: a timestamp and id, video strings and a
 * play count, titles, progress counts, a wait time, intro audio, text, translation, a model type
 * and a list of TempEntity sentences. Most fields are plain get/set pairs. Most string fields and
 * the sentence list start non-null, while introAudio, text and translation stay null until set.
 * getWaitTime is the one accessor that changes the stored value, adding 1000.
 */
package com.lanvifen.lanvifen_race.utils;

import com.lanvifen.lanvifen_race.entity.TempEntity;

import java.util.ArrayList;

public class RaceSwitchNative {

    /**
     * Stays 0 until setTimestamp is called.
     */
    private long    timestamp;      //时间戳
    private String  id      = "";
    private String  video   = "";           //视频
    private String  videoImg = "";          //视频封面
    private String  videoBg = "";           //视频底包
    /**
     * Defaults to 1 when never set.
     */
    private int     vedioPlayNum = 1;   //视频播放次数

    private String title    = "";           //标题
    private String subTitle = "";        //副标题
    /**
     * Both progress counts are stored as given, with no check that the current count stays at or
     * below the total.
     */
    private int totalProcess;               //总进度
    private int curProcess;                 //当前进度
    /**
     * The raw value is stored; getWaitTime adds 1000 to it.
     */
    private int waitTime;                   //等待时间
    private int barHeight;                  //下角图片底部距离底部距离

    /**
     * These three have no initializer, so they are null until set, unlike the empty-string fields
     * above.
     */
    private String introAudio;              //过渡音频
    private String text;                    //过渡文字
    private String translation;             //翻译

    private String model_type = "";         //模块类型

    public int getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    /**
     * The list starts empty, but setSentence stores the caller's reference, so it can become null
     * or be shared with the caller.
     */
    private ArrayList<TempEntity> sentence = new ArrayList<>();

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public void setVideoBg(String videoBg) {
        this.videoBg = videoBg;
    }

    public void setVedioPlayNum(int vedioPlayNum) {
        this.vedioPlayNum = vedioPlayNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTotalProcess(int totalProcess) {
        this.totalProcess = totalProcess;
    }

    public void setCurProcess(int curProcess) {
        this.curProcess = curProcess;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setIntroAudio(String introAudio) {
        this.introAudio = introAudio;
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

    public void setModel_type(String model_type) {
        this.model_type = model_type;
    }

    public long getTimestamp() {

        return timestamp;
    }

    public String getId() {
        return id;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getVideoBg() {
        return videoBg;
    }

    public int getVedioPlayNum() {
        return vedioPlayNum;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getTotalProcess() {
        return totalProcess;
    }

    public int getCurProcess() {
        return curProcess;
    }

    /**
     * The 1000 is added on every read, so setWaitTime(2000) reads back as 3000 and an unset field
     * reads as 1000; values near Integer.MAX_VALUE wrap to negative.
     */
    public int getWaitTime() {
        return waitTime + 1000;
    }

    public String getIntroAudio() {
        return introAudio;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    /**
     * This returns the internal list itself, so changes made by the caller alter this object's
     * sentences.
     */
    public ArrayList<TempEntity> getSentence() {
        return sentence;
    }

    public String getModel_type() {
        return model_type;
    }
}
