/*
 * Holds one question attached to a video clip: its choice items, correct answer, explanation and
 * the user's answer. The user's answer is the only value with a setter.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 视频问题
 */

public class MovieClipsSentenceEntity implements Serializable {
    private String id = "";
    private String ask = "";
    private String answer = "";
    private String user_answer = "";
    private String answer_parse = "";
    private String sentenceKey ="";
    /**
     * No initializer, so getOrders returns null until the array is filled.
     */
    private String []orders;
    /*json解析数据集合*/
    public List<ChoiceItemEntity> item;

    public String getAnswer() {
        return answer;
    }

    public String getAnswer_parse() {
        return answer_parse;
    }

    public String getAsk() {
        return ask;
    }

    public String getId() {
        return id;
    }

    public List<ChoiceItemEntity> getItem() {
        return item;
    }

    public String[] getOrders() {
        return orders;
    }

    public String getSentenceKey() {
        return sentenceKey;
    }

    /**
     * Reads straight from item, so a null item list throws NullPointerException. A position
     * outside 0 to size minus 1 throws IndexOutOfBoundsException, and getSpecialValue behaves the
     * same way.
     */
    public String getSpecialKey(int position) {
        return item.get(position).getKey();
    }

    public String getSpecialValue(int position) {
        return item.get(position).getText();
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

}
