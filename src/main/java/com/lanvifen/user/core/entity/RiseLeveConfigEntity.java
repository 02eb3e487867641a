package com.lanvifen.user.core.entity;

/**
 * One level range: a grade label with integer start and end bounds. The grade starts empty, both
 * bounds start at zero, and they are stored as given.
 */
public class RiseLeveConfigEntity {

    private String grade = "";
    private int start;
    private int end;

    public int getEnd() {
        return end;
    }

    public String getGrade() {
        return grade;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
