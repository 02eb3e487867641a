/*
 * Holds an HTML string and a title, both starting as "". The @NonNull setters are only annotated,
 * not checked at run time.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class StudyRaceHtmlEntity implements Serializable {
    private String html = "";
    private String title = "";

    public String getHtml() {
        return html;
    }

    public String getTitle() {
        return title;
    }

    public void setHtml(@NonNull String html) {
        this.html = html;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }
}
