/*
 * Holds a book-selection payload made of three lists (grades, vendors, books) and three
 * selected-value strings, all read and replaced through plain getters and setters with no checks
 * between them. Book, Vendors and Grade are non-static inner classes. Their fields are strings
 * that default to empty, apart from Book's fixed flag. The whole object graph implements
 * Serializable, so it is written and rebuilt as one piece.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class EkSelectBookBean implements Serializable {

    /**
     * The three lists have no initializer, so their getters return null until a setter or
     * deserialization fills them, and callers need a null check before iterating.
     */
    private List<Grade> grades;
    private List<Vendors> vendors;
    private List<Book> books;
    /**
     * Unlike the lists, the selected values start as empty strings. Nothing here checks that they
     * match an id in any of the lists.
     */
    private String selected_book = "";
    private String selected_grades = "";
    private String selected_vendor = "";

    public List<Book> getBooks() {
        return books;
    }

    public List<Grade> getGrades() {
        return grades;
    }

    public String getSelected_book() {
        return selected_book;
    }

    public String getSelected_grades() {
        return selected_grades;
    }

    public String getSelected_vendor() {
        return selected_vendor;
    }

    public List<Vendors> getVendors() {
        return vendors;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }

    public void setGrades(List<Grade> grades) {
        this.grades = grades;
    }

    public void setSelected_book(@NonNull String selected_book) {
        this.selected_book = selected_book;
    }

    public void setSelected_grades(@NonNull String selected_grades) {
        this.selected_grades = selected_grades;
    }

    public void setSelected_vendor(@NonNull String selected_vendor) {
        this.selected_vendor = selected_vendor;
    }

    public void setVendors(List<Vendors> vendors) {
        this.vendors = vendors;
    }

    /**
     * Non-static, so each Book keeps a hidden reference to the EkSelectBookBean that created it,
     * and serializing a Book also writes that enclosing object. It links to vendors and grades
     * only through the vendor_id and grades_id strings, not through object references.
     */
    public class Book implements Serializable {
        private String book_id = "";
        private String vendor_id = "";
        private String grades_id = "";
        private String book_title = "";
        private String book_icon = "";
        private String map_id = "";
        /**
         * Chapter counts are kept as text. Nothing here parses them or keeps chapter_read within
         * chapter_count, so any arithmetic has to parse them first.
         */
        private String chapter_read = "";
        private String chapter_count = "";
        /**
         * The only non-string field in Book. It defaults to false and changes only through
         * setFixed.
         */
        private boolean fixed = false;//是否固定

        public String getBook_icon() {
            return book_icon;
        }

        public String getBook_id() {
            return book_id;
        }

        public String getBook_title() {
            return book_title;
        }

        public String getChapter_count() {
            return chapter_count;
        }

        public String getChapter_read() {
            return chapter_read;
        }

        public String getGrades_id() {
            return grades_id;
        }

        public String getMap_id() {
            return map_id;
        }

        public String getVendor_id() {
            return vendor_id;
        }

        public boolean isFixed() {
            return fixed;
        }

        public void setBook_icon(@NonNull String book_icon) {
            this.book_icon = book_icon;
        }

        public void setBook_id(@NonNull String book_id) {
            this.book_id = book_id;
        }

        public void setBook_title(@NonNull String book_title) {
            this.book_title = book_title;
        }

        public void setChapter_count(@NonNull String chapter_count) {
            this.chapter_count = chapter_count;
        }

        public void setChapter_read(@NonNull String chapter_read) {
            this.chapter_read = chapter_read;
        }

        public void setFixed(boolean fixed) {
            this.fixed = fixed;
        }

        public void setGrades_id(@NonNull String grades_id) {
            this.grades_id = grades_id;
        }

        public void setMap_id(@NonNull String map_id) {
            this.map_id = map_id;
        }

        public void setVendor_id(@NonNull String vendor_id) {
            this.vendor_id = vendor_id;
        }
    }

    /**
     * Also non-static, so code can only construct one through an enclosing instance, as in
     * outer.new Grade().
     */
    public class Grade implements Serializable {
        private String grades_id = "";
        private String grades_title = "";

        public String getGrades_id() {
            return grades_id;
        }

        public String getGrades_title() {
            return grades_title;
        }

        public void setGrades_id(@NonNull String grades_id) {
            this.grades_id = grades_id;
        }

        public void setGrades_title(@NonNull String grades_title) {
            this.grades_title = grades_title;
        }
    }

    /**
     * Vendors carries its own grades_id, as Book does. Any grouping of vendors or books by grade
     * has to compare these strings outside this class.
     */
    public class Vendors implements Serializable {
        private String vendor_id = "";
        private String vendor_title = "";
        private String grades_id = "";

        public String getGrades_id() {
            return grades_id;
        }

        public String getVendor_id() {
            return vendor_id;
        }

        public String getVendor_title() {
            return vendor_title;
        }

        public void setGrades_id(@NonNull String grades_id) {
            this.grades_id = grades_id;
        }

        public void setVendor_id(@NonNull String vendor_id) {
            this.vendor_id = vendor_id;
        }

        public void setVendor_title(@NonNull String vendor_title) {
            this.vendor_title = vendor_title;
        }
    }
}
