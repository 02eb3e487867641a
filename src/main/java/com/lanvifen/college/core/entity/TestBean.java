package com.lanvifen.college.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One word-gate question: the prompt type, the word or audio URL, its translation and the options.
 */
public class TestBean implements Serializable {

    private String id = "";
    private String qtypetest = "";
    private String text = "";
    private String trans = "";
    private ArrayList<OptionBean> option;

    public String getId() {
        return id;
    }

    public String getQtypetest() {
        return qtypetest;
    }

    public String getText() {
        return text;
    }

    public String getTrans() {
        return trans;
    }

    public List<OptionBean> getOption() {
        return option;
    }
}
