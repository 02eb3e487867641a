/*
 * Holds a book's reading progress, with Gson mapping snake_case JSON keys to camelCase fields
 * through @SerializedName.
 */
package com.lanvifen.tutor.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Des: 课本阅读进度<br>
 */
public class TutorBookProgressEntity {
    @SerializedName("book_id")
    private String bookId;//书籍Id
    /**
     * Both counts are Strings, so they must be parsed before use. For example, "3" read of "12"
     * chapters gives 3/12 = 0.25, and a count of "0" must be checked before dividing.
     */
    @SerializedName("chapter_count")
    private String chapterCount;//章节总数
    @SerializedName("chapter_read")
    private String chapterRead;//章阅读数

    public String getBookId() {
        return bookId;
    }

    public String getChapterCount() {
        return chapterCount;
    }

    public String getChapterRead() {
        return chapterRead;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setChapterRead(String chapterRead) {
        this.chapterRead = chapterRead;
    }
}
