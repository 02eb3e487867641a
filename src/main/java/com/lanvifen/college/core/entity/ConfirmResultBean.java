/*
 * Serializable result record whose fields all hold text. Most getters normalise that text when
 * read: error, right, title and total give "" for null, get1 and get2 give "0" for null or empty,
 * and p1 to p3 and grades go through ValueUtil.toInt. Several getters write the default back into
 * the field, so a later toString shows it.
 */
package com.lanvifen.college.core.entity;

import app.util2.ValueUtil;

import java.io.Serializable;

public class ConfirmResultBean implements Serializable {

    private String environment_num;
    private String error;
    private String get1;
    private String get2;
    private String grades;
    private String p1;
    private String p2;
    private String p3;
    private String right;
    private String title;
    private String total;

    public ConfirmResultBean() {
    }

    public String getEnvironment_num() {
        return environment_num;
    }

    public String getError() {
        // Writes "" into the field as well as returning it, so toString prints error= rather than
        // error=null after this call.
        if (this.error == null) {
            this.error = "";
        }
        return this.error;
    }

    public String getGet1() {
        // Empty counts like null here: both "" and null become "0" and are stored back.
        if (this.get1 == null || "".equals(this.get1)) {
            this.get1 = "0";
        }
        return this.get1;
    }

    public String getGet2() {
        if (this.get2 == null || "".equals(this.get2)) {
            this.get2 = "0";
        }
        return this.get2;
    }

    public String getGrades() {
        // Rebuilds the string from the int that ValueUtil.toInt gives with fallback argument 0,
        // instead of returning the stored text.
        int grades = ValueUtil.toInt( this.grades, 0);
        return String.valueOf(grades);
    }

    public int getP1() {
        // Parsed on each call with fallback argument 1, and nothing is stored back; p2 and p3
        // follow the same rule.
        return ValueUtil.toInt(this.p1, 1);
    }

    public int getP2() {
        return ValueUtil.toInt(this.p2, 1);
    }

    public int getP3() {
        return ValueUtil.toInt(this.p3, 1);
    }

    public String getRight() {
        if (this.right == null) {
            this.right = "";
        }
        return this.right;
    }

    public String getTitle() {
        if (this.title == null) {
            this.title = "";
        }
        return this.title;
    }

    public String getTotal() {
        if (this.total == null) {
            this.total = "";
        }
        return this.total;
    }


    public void setEnvironment_num(String environment_num) {
        this.environment_num = environment_num;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setGet1(String get1) {
        this.get1 = get1;
    }

    public void setGet2(String get2) {
        this.get2 = get2;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the normalised getter values, and leaves out environment_num.
        return "ConfirmResultBean [grades=" + grades + ", title=" + title + ", total=" + total + ", right=" + right
                + ", error=" + error + ", get1=" + get1 + ", get2=" + get2 + ", p1=" + p1 + ", p2=" + p2 + ", p3="
                + p3 + "]";
    }
}
