package com.lanvifen.college.core.entity;

import java.io.Serializable;

/**
 * One book, theme or map of the college picker lists (/student/college/maplist). status "1" marks
 * an item already chosen or finished; picName names its cover under the asset images.
 */
public class SelectEntity implements Serializable {
    private String themeid = "";
    private String title = "";
    private String status = "";
    private String picName = "";
    private String classNum = "";

    public String getThemeid() {
        return themeid;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getPicName() {
        return picName;
    }

    public String getClassNum() {
        return classNum;
    }
}
