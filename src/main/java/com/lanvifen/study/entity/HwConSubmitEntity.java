/*
 * Records one answered item for submission: its text, the user's answer, a zh string and whether
 * it was right. Each String getter replaces a null field with an empty string and writes that
 * back, so the field stays non-null after any getter runs. For example, setText(null) followed by
 * getText() returns "" and leaves text set to "".
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

public class HwConSubmitEntity implements Serializable {
    /**
     * 题目id
     */
    private String id;

    /**
     * 做题题目
     */
    private String text;

    private String zh;

    /**
     * 是否做对
     */
    private boolean right;

    /**
     * 用户作答内容
     */
    private String text_user_do;


    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public String getText() {
        if (text == null) {
            text = "";
        }
        return text;
    }

    public String getText_user_do() {
        if (text_user_do == null) {
            text_user_do = "";
        }
        return text_user_do;
    }

    public String getZh() {
        if (zh == null) {
            zh = "";
        }
        return zh;
    }

    public boolean isRight() {
        return right;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setText_user_do(String text_user_do) {
        this.text_user_do = text_user_do;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }
}
