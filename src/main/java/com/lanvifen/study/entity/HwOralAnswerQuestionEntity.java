/*
 * Groups several HwOralAnswerQuestionAskEntity items under one question, with its stem, content,
 * audio and ids, plus a done flag and item_last_index. The String and list getters lazily turn
 * null into an empty value and write it back, so calling a getter changes the stored state.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwOralAnswerQuestionEntity implements Serializable {

    private String stem;
    private String id;
    private ArrayList<HwOralAnswerQuestionAskEntity> item;
    private String sid;
    private String audio;
    private String content;
    /**
     * Stored as given, with no range check against the size of item, so callers that index item
     * with it must check bounds themselves.
     */
    private int item_last_index;
    private boolean isDone;

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * Returns the stored list itself, so adding or removing asks through it changes this entity.
     */
    public ArrayList<HwOralAnswerQuestionAskEntity> getItem() {
        if (item == null) {
            item = new ArrayList<HwOralAnswerQuestionAskEntity>();
        }
        return item;
    }

    public int getItem_last_index() {
        return item_last_index;
    }

    public String getSid() {
        if (sid == null) {
            sid = "";
        }
        return sid;
    }

    public String getStem() {
        if (stem == null) {
            stem = "";
        }
        return stem;
    }

    /**
     * isDone() and setDone follow the JavaBean boolean naming, so the accessor names differ from
     * the field name.
     */
    public boolean isDone() {
        return isDone;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItem(ArrayList<HwOralAnswerQuestionAskEntity> item) {
        this.item = item;
    }

    public void setItem_last_index(int item_last_index) {
        this.item_last_index = item_last_index;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }
}
