/*
 * Holds one reading paragraph: its id, title, original text, audio, and lists of sentences and
 * string arrays. String getters replace null with "" and store it. getSentence likewise stores a
 * new empty list in place of null, so sentences added to the returned list stay in this object.
 * para_rel and sid get no such fallback and return whatever was last set, including null.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 段落列表
 */

public class ParagraphListBean implements Serializable {
    private String id;
    private String title;
    private String txt;//原文
    private String audio;
    /**
     * Each entry is a String array; nothing in this class fixes or checks its length.
     */
    private ArrayList<String[]> para_rel = new ArrayList<>();
    private ArrayList<ParagraphSentenceBean> sentence =new ArrayList<>();
    private ArrayList<String[]> sid =new ArrayList<>();

    public String getAudio() {
        if(audio==null){
            audio = "";
        }
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getId() {
        if(id==null){
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String[]> getPara_rel() {
        return para_rel;
    }

    public void setPara_rel(ArrayList<String[]> para_rel) {
        this.para_rel = para_rel;
    }

    public ArrayList<ParagraphSentenceBean> getSentence() {
        if(sentence==null||"".equals(sentence)){
            // The new list is stored before returning, so repeated calls hand back the same
            // instance.
            sentence = new ArrayList<>();
        }
        return sentence;
    }

    public void setSentence(ArrayList<ParagraphSentenceBean> sentence) {
        this.sentence = sentence;
    }

    public ArrayList<String[]> getSid() {
        return sid;
    }

    public void setSid(ArrayList<String[]> sid) {
        this.sid = sid;
    }

    public String getTitle() {
        if(title==null){
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTxt() {
        if(txt==null){
            txt = "";
        }
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
