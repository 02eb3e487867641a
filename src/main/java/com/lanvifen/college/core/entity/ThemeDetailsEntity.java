package com.lanvifen.college.core.entity;

import java.io.Serializable;

/**
 * The content ids of a section (ThemeEntity.list) that its requests send, and the star average
 * (levelave) earned on it.
 */
public class ThemeDetailsEntity implements Serializable {
    private String compid = "";
    private String levelid = "";
    private String dataid = "";
    private String method = "";
    private String levelave = "";

    public String getCompid() {
        return compid;
    }

    public String getLevelid() {
        return levelid;
    }

    public String getDataid() {
        return dataid;
    }

    public String getMethod() {
        return method;
    }

    public String getLevelave() {
        return levelave;
    }
}
