/*
 * Holds one checked answer: an id, its text, the zh text, the user's text and whether it was
 * right. It is Serializable so lists of it can travel in intent extras.
 */
package com.lanvifen.intelligent.core.entity;

import java.io.Serializable;

public class HwConSubmitEntity implements Serializable {
    private boolean right;
    private String id;
    private String text;
    private String zh;
    private String text_user_do;

    /**
     * A null field is replaced by "" and stored, so after the first read the field itself is no
     * longer null.
     */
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

    /**
     * Defaults to false when never set.
     */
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
