/*
 * Gson model of a book catalogue: two book lists and lookup lists of grades and stages, plus the
 * selected stage. Both book types extend BooksBean and reuse its annotated fields. @SerializedName
 * maps the snake_case JSON keys; unannotated fields are read from keys that match their own names.
 * Lists are stored as given, so they are null when the key is absent.
 */
package com.lanvifen.college.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllBooksEntity {

    /**
     * Filled from the cogradient_books key; each entry carries a single grade.
     */
    @SerializedName("cogradient_books")
    private List<CogradientBooksBean> cogradientBooks;
    /**
     * Filled from continuation_books; each entry carries a list of grades in gradeArr.
     */
    @SerializedName("continuation_books")
    private List<ContinuationBooksBean> continuationBooks;
    /**
     * No annotation, so Gson reads the JSON key grades directly; the same holds for stages below.
     */
    private List<GradesBean> grades;
    /**
     * Kept as a plain string from selected_stage; nothing here checks it against the ids in
     * stages.
     */
    @SerializedName("selected_stage")
    private String selectedStage;
    private List<StagesBean> stages;

    public List<CogradientBooksBean> getCogradientBooks() {
        return cogradientBooks;
    }

    public List<ContinuationBooksBean> getContinuationBooks() {
        return continuationBooks;
    }

    public List<GradesBean> getGrades() {
        return grades;
    }

    public String getSelectedStage() {
        return selectedStage;
    }

    public List<StagesBean> getStages() {
        return stages;
    }

    public void setCogradientBooks(List<CogradientBooksBean> cogradientBooks) {
        this.cogradientBooks = cogradientBooks;
    }

    public void setContinuationBooks(List<ContinuationBooksBean> continuationBooks) {
        this.continuationBooks = continuationBooks;
    }

    public void setGrades(List<GradesBean> grades) {
        this.grades = grades;
    }

    public void setSelectedStage(String selectedStage) {
        this.selectedStage = selectedStage;
    }

    public void setStages(List<StagesBean> stages) {
        this.stages = stages;
    }

    /**
     * Book entry that can apply to several grades at once; the accessors after the vendor ones
     * read and write the inherited BooksBean fields.
     */
    public static class ContinuationBooksBean extends BooksBean {
        /**
         * Unannotated, so the JSON key must be gradeArr exactly.
         */
        private List<String> gradeArr;
        @SerializedName("vendor_id")
        private String vendorId;

        public List<String> getGradeArr() {
            return gradeArr;
        }

        public String getVendorId() {
            return vendorId;
        }

        public void setGradeArr(List<String> gradeArr) {
            this.gradeArr = gradeArr;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        public String getBookIcon() {
            return bookIcon;
        }

        @Override
        public String getBookId() {
            // Turns a missing id into "", so a book with no book_id yields "" here, while
            // BooksBean.getBookId would return null.
            return bookId == null ? "" : bookId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getStageId() {
            return stageId;
        }

        public void setBookIcon(String bookIcon) {
            this.bookIcon = bookIcon;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setStageId(String stageId) {
            this.stageId = stageId;
        }
    }

    /**
     * Book entry tied to one grade string; apart from getBookId its book accessors behave as the
     * inherited ones.
     */
    public static class CogradientBooksBean extends BooksBean {
        private String grade;
        @SerializedName("vendor_id")
        private String vendorId;

        public String getGrade() {
            return grade;
        }

        public String getVendorId() {
            return vendorId;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        public String getBookIcon() {
            return bookIcon;
        }

        @Override
        public String getBookId() {
            // Same null-to-empty rule as the continuation books, so ids from both lists can be
            // compared without null checks.
            return bookId == null ? "" : bookId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getStageId() {
            return stageId;
        }

        public void setBookIcon(String bookIcon) {
            this.bookIcon = bookIcon;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setStageId(String stageId) {
            this.stageId = stageId;
        }
    }

    /**
     * Pairs a grade id with its display title, from grades_id and grades_title.
     */
    public static class GradesBean {
        @SerializedName("grades_id")
        private String gradesId;
        @SerializedName("grades_title")
        private String gradesTitle;

        public String getGradesId() {
            return gradesId;
        }

        public String getGradesTitle() {
            return gradesTitle;
        }

        public void setGradesId(String gradesId) {
            this.gradesId = gradesId;
        }

        public void setGradesTitle(String gradesTitle) {
            this.gradesTitle = gradesTitle;
        }
    }

    /**
     * Pairs a stage id with its title; a book's stageId can be matched against these entries.
     */
    public static class StagesBean {
        @SerializedName("stage_id")
        private String stageId;
        @SerializedName("stage_title")
        private String stageTitle;

        public String getStageId() {
            return stageId;
        }

        public String getStageTitle() {
            return stageTitle;
        }

        public void setStageId(String stageId) {
            this.stageId = stageId;
        }

        public void setStageTitle(String stageTitle) {
            this.stageTitle = stageTitle;
        }
    }



    /**
     * Shared book fields are public, so subclasses and other code use them directly as well as
     * through accessors.
     */
    public static class BooksBean {
        @SerializedName("book_icon")
        public String bookIcon;
        @SerializedName("book_id")
        public String bookId;
        @SerializedName("book_title")
        public String bookTitle;
        @SerializedName("category_id")
        public String categoryId;
        /**
         * Client-side selection flag: false by default, and Gson sets it only if the JSON holds a
         * checked key.
         */
        public boolean checked = false;
        @SerializedName("stage_id")
        public String stageId;
        /**
         * Starts at -1, not 0, so a value never filled from a progress key or setProgress can be
         * told apart from zero.
         */
        public int progress = -1;

        public String getBookIcon() {
            return bookIcon;
        }

        /**
         * Returns the raw field, which may be null; both subclasses override this with a non-null
         * version.
         */
        public String getBookId() {
            return bookId;
        }

        public String getBookTitle() {
            return bookTitle;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public int getProgress() {
            return progress;
        }

        public String getStageId() {
            return stageId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setBookIcon(String bookIcon) {
            this.bookIcon = bookIcon;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setStageId(String stageId) {
            this.stageId = stageId;
        }
    }
}
