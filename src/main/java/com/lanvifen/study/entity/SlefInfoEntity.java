/*
 * Holds summary fields for one item: id, title, create_time, score, show_answer and status, all
 * strings that start as "" rather than null.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class SlefInfoEntity implements Serializable {
    private String id = "";
    private String title = "";
    private String create_time = "";
    private String score = "";
    private String show_answer = "";
    private String status = "";

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getScore() {
        return score;
    }

    public String getShow_answer() {
        return show_answer;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setCreate_time(@NonNull String create_time) {
        this.create_time = create_time;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setScore(@NonNull String score) {
        this.score = score;
    }

    public void setShow_answer(@NonNull String show_answer) {
        this.show_answer = show_answer;
    }

    public void setStatus(@NonNull String status) {
        this.status = status;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }
}
