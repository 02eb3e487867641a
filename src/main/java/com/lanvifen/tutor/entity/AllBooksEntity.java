/*
 * Holds a Gson-mapped book catalogue: the selected stage, two lists of books, and the grade and
 * stage options. @SerializedName ties each snake_case JSON key to a camelCase field; grades,
 * stages and ContinuationBooksBean.gradeArr carry no annotation, so their JSON keys must match the
 * field names exactly. Both book lists share the BooksBean fields, and their subclasses override
 * every shared accessor, changing behavior only in getBookId, which returns an empty string
 * instead of null. The checked, progress and fixed fields keep extra per-book values next to the
 * mapped data.
 */
package com.lanvifen.tutor.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * All Books
 */
public class AllBooksEntity {

    @SerializedName("selected_stage")
    private String selectedStage;
    @SerializedName("cogradient_books")
    private List<CogradientBooksBean> cogradientBooks;
    @SerializedName("continuation_books")
    private List<ContinuationBooksBean> continuationBooks;
    private List<GradesBean> grades;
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
     * Adds a single grade and its own vendor ID to the shared book fields.
     */
    public static class CogradientBooksBean extends BooksBean {

        private String grade;
        /**
         * Declared separately in each subclass, so the two vendorId fields are not shared through
         * BooksBean.
         */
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

        @Override
        public String getBookIcon() {
            return bookIcon;
        }

        /**
         * Turns a missing or null book_id into an empty string so callers can compare or join it
         * without a null check; the inherited BooksBean.getBookId returns the raw field.
         */
        @Override
        public String getBookId() {
            return bookId == null ? "" : bookId;
        }

        @Override
        public String getBookTitle() {
            return bookTitle;
        }

        @Override
        public String getCategoryId() {
            return categoryId;
        }

        @Override
        public String getStageId() {
            return stageId;
        }

        @Override
        public void setBookIcon(String bookIcon) {
            this.bookIcon = bookIcon;
        }

        @Override
        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        @Override
        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        @Override
        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        public void setStageId(String stageId) {
            this.stageId = stageId;
        }
    }


    public static class ContinuationBooksBean extends BooksBean{

        @SerializedName("vendor_id")
        private String vendorId;
        private List<String> gradeArr;


        public List<String> getGradeArr() {
            return gradeArr;
        }

        public String getVendorId() {
            return vendorId;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show through getGradeArr.
         */
        public void setGradeArr(List<String> gradeUri) {
            this.gradeArr = gradeUri;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override
        public String getBookIcon() {
            return bookIcon;
        }

        /**
         * Same null-to-empty rule as CogradientBooksBean.getBookId.
         */
        @Override
        public String getBookId() {
            return bookId == null ? "" : bookId;
        }

        @Override
        public String getBookTitle() {
            return bookTitle;
        }

        @Override
        public String getCategoryId() {
            return categoryId;
        }

        @Override
        public String getStageId() {
            return stageId;
        }

        @Override
        public void setBookIcon(String bookIcon) {
            this.bookIcon = bookIcon;
        }

        @Override
        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        @Override
        public void setBookTitle(String bookTitle) {
            this.bookTitle = bookTitle;
        }

        @Override
        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        public void setStageId(String stageId) {
            this.stageId = stageId;
        }
    }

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
     * A stage option; its stageId is a separate field from BooksBean.stageId, though both map from
     * the stage_id key.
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
     * Base of both book lists; its mapped fields are public, so the subclass accessors read them
     * directly.
     */
    public static class BooksBean {
        @SerializedName("book_id")
        public String bookId;
        @SerializedName("book_title")
        public String bookTitle;
        @SerializedName("stage_id")
        public String stageId;
        @SerializedName("category_id")
        public String categoryId;
        @SerializedName("book_icon")
        public String bookIcon;

        public boolean checked = false;
        // 进度条的进度
        public int progress = -1;

        /**
         * 是否固定
         */
        private boolean fixed = false;

        public String getBookIcon() {
            return bookIcon;
        }

        /**
         * Returns the raw field, which can be null; only the subclasses substitute an empty
         * string.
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

        /**
         * Stays -1 until setProgress runs or the JSON supplies a progress value.
         */
        public int getProgress() {
            return progress;
        }

        public String getStageId() {
            return stageId;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isFixed() {
            return fixed;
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

        public void setFixed(boolean fixed) {
            this.fixed = fixed;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setStageId(String stageId) {
            this.stageId = stageId;
        }
    }
}
