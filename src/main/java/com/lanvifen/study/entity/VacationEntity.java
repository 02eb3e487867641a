/*
 * Holds data for a vacation-homework view: a title, description, image and visibility flag for a
 * vacation section and for a VIP section, a string marker for unfinished work, and two nested
 * blocks. HolidayInfoBean has integer progress counts, and HoliworkInfo has string fields for one
 * assignment. Every member is a plain field with a getter and setter, with no defaulting or
 * validation, so reference fields start null and flags start false.
 */
package com.lanvifen.study.entity;

public class VacationEntity {

    /**
     * Stored as a String, not a boolean, so callers must compare its text. It is null until set.
     */
    private String hasNoFinishWork;
    private String vacationTitle;
    private String vacationDescribe;
    private String vacationImage;
    /**
     * vacationVisible and vipVisible read false until their setters are called.
     */
    private boolean vacationVisible;
    private String vipTitle;
    private String vipDescribe;
    private String vipImage;
    private boolean vipVisible;
    private HolidayInfoBean holidayInfo;
    private HoliworkInfo holiworkInfo;


    /**
     * Static nested class, so it can be created without a VacationEntity. finNum and totalNum
     * default to 0, and nothing checks finNum against totalNum.
     */
    public static class HolidayInfoBean {

        private int finNum;
        private String title;
        private int totalNum;

        public int getFinNum() {
            return finNum;
        }

        public void setFinNum(int finNum) {
            this.finNum = finNum;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }

    public String getHasNoFinishWork() {
        return hasNoFinishWork;
    }

    public void setHasNoFinishWork(String hasNoFinishWork) {
        this.hasNoFinishWork = hasNoFinishWork;
    }

    /**
     * Unlike HolidayInfoBean, this is a non-static inner class. Each instance holds a reference to
     * an enclosing VacationEntity, and plain Java code must create it as outer.new HoliworkInfo().
     */
    public class HoliworkInfo {
        private String endTime;
        /**
         * finishNum and totalNum are Strings here, while HolidayInfoBean keeps its counts as ints,
         * so numeric use needs parsing by the caller.
         */
        private String finishNum;
        private String id;
        private String leftTime;
        private String rebackReason;
        private String self_status;
        private String startTime;
        private String startUrl;
        private String status;
        /**
         * startTime, endTime, leftTime and sysTime are all stored as strings with no parsing or
         * format check.
         */
        private String sysTime;
        private String title;
        private String totalNum;

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getFinishNum() {
            return finishNum;
        }

        public void setFinishNum(String finishNum) {
            this.finishNum = finishNum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLeftTime() {
            return leftTime;
        }

        public void setLeftTime(String leftTime) {
            this.leftTime = leftTime;
        }

        public String getRebackReason() {
            return rebackReason;
        }

        public void setRebackReason(String rebackReason) {
            this.rebackReason = rebackReason;
        }

        public String getSelf_status() {
            return self_status;
        }

        public void setSelf_status(String self_status) {
            this.self_status = self_status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getStartUrl() {
            return startUrl;
        }

        public void setStartUrl(String startUrl) {
            this.startUrl = startUrl;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSysTime() {
            return sysTime;
        }

        public void setSysTime(String sysTime) {
            this.sysTime = sysTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }
    }

    public String getVacationTitle() {
        return vacationTitle;
    }

    public void setVacationTitle(String vacationTitle) {
        this.vacationTitle = vacationTitle;
    }

    public String getVacationDescribe() {
        return vacationDescribe;
    }

    public void setVacationDescribe(String vacationDescribe) {
        this.vacationDescribe = vacationDescribe;
    }

    public String getVacationImage() {
        return vacationImage;
    }

    public void setVacationImage(String vacationImage) {
        this.vacationImage = vacationImage;
    }

    public boolean isVacationVisible() {
        return vacationVisible;
    }

    public void setVacationVisible(boolean vacationVisible) {
        this.vacationVisible = vacationVisible;
    }

    public String getVipTitle() {
        return vipTitle;
    }

    public void setVipTitle(String vipTitle) {
        this.vipTitle = vipTitle;
    }

    public String getVipDescribe() {
        return vipDescribe;
    }

    public void setVipDescribe(String vipDescribe) {
        this.vipDescribe = vipDescribe;
    }

    public String getVipImage() {
        return vipImage;
    }

    public void setVipImage(String vipImage) {
        this.vipImage = vipImage;
    }

    public boolean isVipVisible() {
        return vipVisible;
    }

    public void setVipVisible(boolean vipVisible) {
        this.vipVisible = vipVisible;
    }


    /**
     * Returns null until setHoliworkInfo is called; getHolidayInfo works the same way.
     */
    public HoliworkInfo getHoliworkInfo() {
        return holiworkInfo;
    }

    public void setHoliworkInfo(HoliworkInfo holiworkInfo) {
        this.holiworkInfo = holiworkInfo;
    }

    public HolidayInfoBean getHolidayInfo() {
        return holidayInfo;
    }

    public void setHolidayInfo(HolidayInfoBean holidayInfo) {
        this.holidayInfo = holidayInfo;
    }
}
