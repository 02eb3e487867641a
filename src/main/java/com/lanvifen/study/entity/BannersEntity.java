/*
 * Holds one banner's type, target url, title, description, image url, activity name and extra
 * data. Every field except data starts non-null, and the setters for five of those fields are
 * marked @NonNull to keep them that way.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class BannersEntity implements Serializable {
    /**
     * A banner built with either constructor has this type until setType changes it.
     */
    private String type = "official_announcement";
    private String url = "";
    private String title = "";
    private String describe = "";
    /**
     * The only field without a default, so getData returns null until setData is called.
     */
    private String data;
    private String imageUrl = "";
    private String android_act_name = "";

    public BannersEntity() {
    }

    /**
     * Sets only the image url; every other field keeps its default.
     */
    public BannersEntity(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAndroid_act_name() {
        return android_act_name;
    }

    public String getData() {
        return data;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAndroid_act_name(String android_act_name) {
        this.android_act_name = android_act_name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDescribe(@NonNull String describe) {
        this.describe = describe;
    }

    public void setImageUrl(@NonNull String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }
}
