/*
 * Response model for the tutor home data: the chapter list, the chosen book, chapter progress and
 * total counts, and the grade. It extends ErrorEntity, so it inherits whatever that base class
 * declares. It is Serializable, and Java serialization of an instance also needs every non-null
 * field to be serializable. That is why the nested BookChosenBean implements Serializable too.
 */
package com.lanvifen.tutor.entity;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

import java.io.Serializable;
import java.util.List;

public class TutorEntity extends ErrorEntity implements Serializable {

    /**
     * For serialization to succeed, both the list and its ChapterEntity elements must be
     * serializable.
     */
    private List<ChapterEntity> chapters;//章节

    private BookChosenBean book_chosen;

    /**
     * Progress and total are kept as strings, so any comparison or arithmetic on them needs
     * parsing first.
     */
    private String chapter_progress;
    private String chapter_total;
    private String grade;//年级

    public BookChosenBean getBook_chosen() {
        return book_chosen;
    }

    public String getChapter_progress() {
        return chapter_progress;
    }

    public String getChapter_total() {
        return chapter_total;
    }

    public List<ChapterEntity> getChapters() {
        return chapters;
    }

    public String getGrade() {
        return grade;
    }

    public void setBook_chosen(BookChosenBean book_chosen) {
        this.book_chosen = book_chosen;
    }

    public void setChapter_progress(String chapter_progress) {
        this.chapter_progress = chapter_progress;
    }

    public void setChapter_total(String chapter_total) {
        this.chapter_total = chapter_total;
    }

    public void setChapters(List<ChapterEntity> chapters) {
        this.chapters = chapters;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Static nested class, so it can be created and deserialized without a TutorEntity instance.
     */
    public static class BookChosenBean implements Serializable {
        /**
         * "book_id": "书id"
         * "book_title": "书名"
         * "book_subname": "版本"
         * "chapter_id": "最近进度章节id"
         * "unit_id": "最近进度单元id"
         * "unit_title": "单元名称"
         */

        private String book_id;
        private String book_title;
        private String book_subname;
        private String chapter_id;
        private String unit_id;
        private String unit_title;
        /**
         * unit_topic and book_name are not in the key list above. They only have a getter and
         * setter.
         */
        private String unit_topic;
        private String book_name;

        public String getBook_id() {
            return book_id;
        }

        public String getBook_name() {
            return book_name;
        }

        public String getBook_subname() {
            return book_subname;
        }

        public String getBook_title() {
            return book_title;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public String getUnit_title() {
            return unit_title;
        }

        public String getUnit_topic() {
            return unit_topic;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }

        public void setBook_name(String book_name) {
            this.book_name = book_name;
        }

        public void setBook_subname(String book_subname) {
            this.book_subname = book_subname;
        }

        public void setBook_title(String book_title) {
            this.book_title = book_title;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public void setUnit_title(String unit_title) {
            this.unit_title = unit_title;
        }

        public void setUnit_topic(String unit_topic) {
            this.unit_topic = unit_topic;
        }
    }
}
