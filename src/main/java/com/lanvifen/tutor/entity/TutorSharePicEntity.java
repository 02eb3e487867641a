/*
 * Holds twelve String values for a share picture, each with one getter and one setter and no other
 * logic. No field has an initialiser and no getter substitutes a default, so anything not set
 * reads back as null and callers must handle that. Week, day, year and rank values are kept as
 * text too, so they need parsing before any numeric comparison or arithmetic.
 */
package com.lanvifen.tutor.entity;

public class TutorSharePicEntity {

    private String userHeadUrl;
    private String userName;
    private String userSchool;
    private String currentWeek;
    private String currentDay;
    private String currentYear;
    private String pkRank;
    /**
     * pkRank and studyRank each have a matching description field; nothing here links a rank to
     * its description, so the two must be set together to stay consistent.
     */
    private String pkRankDes;
    private String studyRank;
    private String studyRankDes;
    private String title;
    private String cordImageUrl;

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSchool() {
        return userSchool;
    }

    public void setUserSchool(String userSchool) {
        this.userSchool = userSchool;
    }

    public String getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(String currentWeek) {
        this.currentWeek = currentWeek;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public String getCurrentYear() {
        return currentYear;
    }

    public void setCurrentYear(String currentYear) {
        this.currentYear = currentYear;
    }

    public String getPkRank() {
        return pkRank;
    }

    public void setPkRank(String pkRank) {
        this.pkRank = pkRank;
    }

    public String getPkRankDes() {
        return pkRankDes;
    }

    public void setPkRankDes(String pkRankDes) {
        this.pkRankDes = pkRankDes;
    }

    public String getStudyRank() {
        return studyRank;
    }

    public void setStudyRank(String studyRank) {
        this.studyRank = studyRank;
    }

    public String getStudyRankDes() {
        return studyRankDes;
    }

    public void setStudyRankDes(String studyRankDes) {
        this.studyRankDes = studyRankDes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCordImageUrl() {
        return cordImageUrl;
    }

    public void setCordImageUrl(String cordImageUrl) {
        this.cordImageUrl = cordImageUrl;
    }
}
