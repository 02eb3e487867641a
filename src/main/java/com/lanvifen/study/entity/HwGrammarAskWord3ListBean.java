/*
 * Holds one question in the listening set: its id, prompt text, audio, r_ask text, the list of
 * text items read for it, and a read flag. Each string getter stores and returns "" for a null
 * field, and getText stores an empty list when none is set.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
* 听力单选3
* */
public class HwGrammarAskWord3ListBean implements Serializable {
    private String id;
    private String ask;
    private String audio;
    private String r_ask;
    private List<HwGrammarAskWord3TextBean> text;
    private boolean isRead;

    public String getAsk() {
        if (ask == null) {
            ask = "";
        }
        return ask;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getR_ask() {
        if (r_ask == null) {
            r_ask = "";
        }
        return r_ask;
    }

    /**
     * The created list is kept in the field, so items added to the returned list stay on this
     * question.
     */
    public List<HwGrammarAskWord3TextBean> getText() {
        if (text == null) {
            text = new ArrayList<>();
        }
        return text;
    }

    /**
     * isRead is false until setRead changes it; no other method in this class writes it.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setR_ask(String r_ask) {
        this.r_ask = r_ask;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setText(List<HwGrammarAskWord3TextBean> text) {
        this.text = text;
    }
}
