/*
 * Holds the brief details of one vocabulary word: its text, Chinese meaning, phonetic symbols,
 * part of speech, extra notes, and picture and audio locations. Each value is a string, accessed
 * through getters and setters.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;

/**
 * 单词简单信息实体
 */
public class WordInfoBean implements Serializable {
    private String id;
    private String cihui_text;//词
    private String hanyu;//汉语意思
    private String yinbiao;//音标
    private String cixing;//词性
    private String other;//其他

    private String pic_file;//图片地址
    private String cihui_file;//音频地址

    public String getCihui_file() {
        return cihui_file;
    }

    public String getCihui_text() {
        // Returns an empty string for a missing word without storing it, so the field itself stays
        // null. Every other getter here returns null when its field is unset.
        if (cihui_text == null) return "";
        return cihui_text;
    }

    public String getCixing() {
        return cixing;
    }

    public String getHanyu() {
        return hanyu;
    }

    public String getId() {
        return id;
    }

    public String getOther() {
        return other;
    }

    public String getPic_file() {
        return pic_file;
    }

    public String getYinbiao() {
        return yinbiao;
    }

    public void setCihui_file(String cihui_file) {
        this.cihui_file = cihui_file;
    }

    public void setCihui_text(String cihui_text) {
        this.cihui_text = cihui_text;
    }

    public void setCixing(String cixing) {
        this.cixing = cixing;
    }

    public void setHanyu(String hanyu) {
        this.hanyu = hanyu;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setPic_file(String pic_file) {
        this.pic_file = pic_file;
    }

    public void setYinbiao(String yinbiao) {
        this.yinbiao = yinbiao;
    }
}
