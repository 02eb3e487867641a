/*
 * Describes one sub-item of a find list: an id, audio, a right string, a hasDo flag, two ints, and
 * three lists of HwFindListTextBean named text, sentence and avilable_text. Each list getter
 * replaces a null list with a new ArrayList and stores it, so callers can add to the result
 * directly. getId and getRight likewise default to an empty string, while getAudio returns null if
 * unset.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwFindListListBean implements Serializable {
    private ArrayList<HwFindListTextBean> text;
    /**
     * 小题id
     */
    private String id;
    /**
     * 标准音频
     */
    private String audio;
    /**
     * 语音是否评测成功
     */
    private boolean hasDo;
    /**
     * 总共评测了几次
     */
    private int is_do_right_num;
    private String right;

    private ArrayList<HwFindListTextBean> sentence;

    private ArrayList<HwFindListTextBean> avilable_text;

    /**
     * A plain int with no initializer, so it reads 0 until setRecordIndex runs.
     */
    private int recordIndex;

    public String getAudio() {
        return audio;
    }

    public ArrayList<HwFindListTextBean> getAvilable_text() {
        if (avilable_text == null || "".equals(avilable_text)) {
            avilable_text = new ArrayList<>();
        }
        return avilable_text;
    }

    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * Starts at 0, and the bean never increments it, so the caller reads it, adds to it and sets
     * it back.
     */
    public int getIs_do_right_num() {
        return is_do_right_num;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public String getRight() {
        if (right == null) {
            right = "";
        }
        return right;
    }

    public ArrayList<HwFindListTextBean> getSentence() {
        if (sentence == null || "".equals(sentence)) {
            sentence = new ArrayList<>();
        }
        return sentence;
    }

    /**
     * On a fresh instance the first call creates and stores the list; for example,
     * getText().add(x) followed by getText().size() gives 1.
     */
    public ArrayList<HwFindListTextBean> getText() {
        if (text == null || "".equals(text)) {
            text = new ArrayList<>();
        }
        return text;
    }

    /**
     * False until setHasDo(true) is called.
     */
    public boolean isHasDo() {
        return hasDo;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAvilable_text(ArrayList<HwFindListTextBean> avilable_text) {
        this.avilable_text = avilable_text;
    }

    public void setHasDo(boolean hasDo) {
        this.hasDo = hasDo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_do_right_num(int is_do_right_num) {
        this.is_do_right_num = is_do_right_num;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setSentence(ArrayList<HwFindListTextBean> sentence) {
        this.sentence = sentence;
    }

    public void setText(ArrayList<HwFindListTextBean> text) {
        this.text = text;
    }
}
