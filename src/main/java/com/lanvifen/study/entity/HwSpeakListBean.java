/*
 * Holds the title and question lists of a speaking assignment; each getter creates and stores an
 * empty list when the field is null, so additions through the returned list persist in this bean.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HwSpeakListBean implements Serializable {

    private ArrayList<HwSpeakQuestonBean> question;
    private ArrayList<HwSpeakTitleBean> title;

    public ArrayList<HwSpeakQuestonBean> getQuestion() {
        if (question == null) question = new ArrayList<>();
        return question;
    }

    public ArrayList<HwSpeakTitleBean> getTitle() {
        if (title == null) title = new ArrayList<>();
        return title;
    }

    public void setQuestion(ArrayList<HwSpeakQuestonBean> question) {
        this.question = question;
    }

    public void setTitle(ArrayList<HwSpeakTitleBean> title) {
        this.title = title;
    }
}
