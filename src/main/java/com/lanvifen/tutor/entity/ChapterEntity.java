/*
 * Carries one chapter's audio link, titles, page link, lesson name, path and read count as a
 * Serializable bean, so it can be passed whole through Java serialization. Field names keep their
 * snake_case form and the accessors mirror them.
 */
package com.lanvifen.tutor.entity;

import java.io.Serializable;

public class ChapterEntity implements Serializable {

    private String audio_url;
    private String biz;
    private String chapter_id;
    private String chapter_title;
    private String chapter_url;
    private String lesson_name;
    private String path;
    /**
     * Starts as "0" rather than null, so getSection_id returns "0" until a setter or deserializer
     * replaces it.
     */
    private String section_id = "0";
    /**
     * An int, so it reads 0 when never set; every other field is a String that starts null.
     */
    private int read_count;

    public String getAudio_url() {
        return audio_url;
    }

    public String getBiz() {
        return biz;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public String getChapter_url() {
        return chapter_url;
    }

    public String getLesson_name() {
        return lesson_name;
    }

    public String getPath() {
        return path;
    }

    public int getRead_count() {
        return read_count;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public void setChapter_url(String chapter_url) {
        this.chapter_url = chapter_url;
    }

    public void setLesson_name(String lesson_name) {
        this.lesson_name = lesson_name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }
}
