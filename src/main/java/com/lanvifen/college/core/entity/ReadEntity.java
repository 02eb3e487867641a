package com.lanvifen.college.core.entity;

import java.io.Serializable;

/**
 * The reading part of a long-reading result (ResultEKConEntity.read): the self-rating (1 to 4),
 * the reading and answering times in seconds, and the words read per minute.
 */
public class ReadEntity implements Serializable {
    private String evaluate = "";
    private String durationRead = "";
    private String durationDo = "";
    private String WPM = "";

    public String getEvaluate() {
        return evaluate;
    }

    public String getDurationRead() {
        return durationRead;
    }

    public String getDurationDo() {
        return durationDo;
    }

    public String getWPM() {
        return WPM;
    }
}
