/*
 * Holds the text, identifiers and picture URL list for one window entry as a plain mutable bean.
 * Every field starts non-null, as empty strings or an empty list, so the getters return empty
 * values until a setter replaces them.
 */
package com.lanvifen.students.entity;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class CommonWindowEntity {
    private String biz = "";
    private String title = "";
    private String content = "";
    private ArrayList<String> picurls = new ArrayList<>();
    private String id = "";
    private String addr = "";

    public String getAddr() {
        return addr;
    }

    public String getBiz() {
        if (biz == null)
            biz = "";
        return biz;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getPicurls() {
        if ("".equals(picurls))
            picurls = new ArrayList<>();
        return picurls;
    }

    public String getTitle() {
        return title;
    }

    public void setAddr(@NonNull String addr) {
        this.addr = addr;
    }

    public void setBiz(@NonNull String biz) {
        this.biz = biz;
    }

    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setPicurls(@NonNull ArrayList<String> picurls) {
        // The caller's list is stored as is, not copied, so later changes to that list show
        // through getPicurls.
        this.picurls = picurls;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }
}
