/*
 * Holds a count kept as text and an integer value, each reached through its own getter and setter.
 */
package com.lanvifen.user.core.entity;

public class ClassMsgBean {

    private String newsNum;
    private int study_garden;

    public String getNewsNum() {
        return newsNum;
    }

    public void setNewsNum(String newsNum) {
        this.newsNum = newsNum;
    }

    public int getStudy_garden() {
        return study_garden;
    }

    public void setStudy_garden(int study_garden) {
        this.study_garden = study_garden;
    }
}
