/*
 * Holds a top-of-index response: a status string, a list of StudyCenterListEntity items, and four
 * nested sections for cuoti, evaluation, homework and holiday. Each section is a static nested
 * class of plain fields with getters and setters, and none of them applies defaults. Any section
 * getter returns null until its setter runs, so chained reads such as
 * getHoliday().getHolidayInfo() need a null check at each step. The sections repeat field names
 * like data, num, total, vacationVisible and unfinish_two_num, but their types differ: the same
 * name can be a wrapper Boolean in one section and a primitive in another.
 */
package com.lanvifen.study.entity;

import java.util.List;

public class IndexTopEntity {


    /**
     * Kept as a raw String with no default, so null when unset.
     */
    private String status;
    private CuotiEntity cuoti;
    private EvaluationEntity evaluation;
    private HwEntity hw;
    private HolidayEntity holiday;
    /**
     * Stored and returned by reference, and null until setNew_list is called.
     */
    private List<StudyCenterListEntity> new_list;

    public CuotiEntity getCuoti() {
        return cuoti;
    }

    public EvaluationEntity getEvaluation() {
        return evaluation;
    }

    public HolidayEntity getHoliday() {
        return holiday;
    }

    public HwEntity getHw() {
        return hw;
    }

    public List<StudyCenterListEntity> getNew_list() {
        return new_list;
    }

    public String getStatus() {
        return status;
    }

    public void setCuoti(CuotiEntity cuoti) {
        this.cuoti = cuoti;
    }

    public void setEvaluation(EvaluationEntity evaluation) {
        this.evaluation = evaluation;
    }

    public void setHoliday(HolidayEntity holiday) {
        this.holiday = holiday;
    }

    public void setHw(HwEntity hw) {
        this.hw = hw;
    }

    public void setNew_list(List<StudyCenterListEntity> new_list) {
        this.new_list = new_list;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Its flags are wrapper Booleans, so isIs_tourist_visit and isVacationVisible return null when
     * unset. Using one directly in an if, or assigning it to a boolean, unboxes it and throws
     * NullPointerException in that case.
     */
    public static class CuotiEntity {

        private Boolean is_tourist_visit;
        private String data;
        private String num;
        private Boolean vacationVisible;
        private String total;

        public String getData() {
            return data;
        }

        public String getNum() {
            return num;
        }

        public String getTotal() {
            return total;
        }

        /**
         * Returns the Boolean object itself; Boolean.TRUE.equals(isIs_tourist_visit()) treats null
         * as false without unboxing.
         */
        public Boolean isIs_tourist_visit() {
            return is_tourist_visit;
        }

        public Boolean isVacationVisible() {
            return vacationVisible;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setIs_tourist_visit(Boolean is_tourist_visit) {
            this.is_tourist_visit = is_tourist_visit;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setVacationVisible(Boolean vacationVisible) {
            this.vacationVisible = vacationVisible;
        }
    }

    /**
     * Has the same field names as CuotiEntity, but with primitive booleans, so an unset flag reads
     * as false rather than null.
     */
    public static class EvaluationEntity {
        private boolean is_tourist_visit;
        private String data;
        private String num;
        private boolean vacationVisible;
        private String total;

        public String getData() {
            return data;
        }

        public String getNum() {
            return num;
        }

        public String getTotal() {
            return total;
        }

        public boolean isIs_tourist_visit() {
            return is_tourist_visit;
        }

        public boolean isVacationVisible() {
            return vacationVisible;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setIs_tourist_visit(boolean is_tourist_visit) {
            this.is_tourist_visit = is_tourist_visit;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public void setVacationVisible(boolean vacationVisible) {
            this.vacationVisible = vacationVisible;
        }
    }

    /**
     * all_num, unfinish_two_num and hw_status are ints and read 0 when unset, so a real 0 cannot
     * be told apart from a missing value. exam, train, homework and data are Strings that may be
     * null.
     */
    public static class HwEntity {
        private int unfinish_two_num;
        private String exam;
        private int hw_status;
        private String train;
        private String homework;
        private boolean vacationVisible;
        private int all_num;
        private String data;

        public int getAll_num() {
            return all_num;
        }

        public String getData() {
            return data;
        }

        public String getExam() {
            return exam;
        }

        public String getHomework() {
            return homework;
        }

        public int getHw_status() {
            return hw_status;
        }

        public String getTrain() {
            return train;
        }

        public int getUnfinish_two_num() {
            return unfinish_two_num;
        }

        public boolean isVacationVisible() {
            return vacationVisible;
        }

        public void setAll_num(int all_num) {
            this.all_num = all_num;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setExam(String exam) {
            this.exam = exam;
        }

        public void setHomework(String homework) {
            this.homework = homework;
        }

        public void setHw_status(int hw_status) {
            this.hw_status = hw_status;
        }

        public void setTrain(String train) {
            this.train = train;
        }

        public void setUnfinish_two_num(int unfinish_two_num) {
            this.unfinish_two_num = unfinish_two_num;
        }

        public void setVacationVisible(boolean vacationVisible) {
            this.vacationVisible = vacationVisible;
        }
    }

    /**
     * Groups the vacation and vip display fields (title, describe, image, visible flag) with
     * status counts and a nested HolidayInfoEntity. hasNoFinishWork is a String, while total_num
     * and unfinish_two_num are ints that default to 0.
     */
    public static class HolidayEntity {
        private String hasNoFinishWork;
        private String vacationDescribe;
        private boolean vacationVisible;
        private int unfinish_two_num;
        private String vipTitle;
        private String vipDescribe;
        private String vipImage;
        /**
         * As a primitive int it reads 0 when never set.
         */
        private int holiday_status;//假期卷状态
        private String data;



        /**
         * Null until setHolidayInfo runs, so getHolidayInfo().getTitle() throws
         * NullPointerException when it is unset.
         */
        private HolidayInfoEntity holidayInfo;
        private int total_num;
        private String vacationTitle;
        /**
         * Primitive flag, false when unset, in contrast to the Boolean flags in CuotiEntity.
         */
        private boolean vipVisible;
        private String vacationImage;

        public String getData() {
            return data;
        }

        public String getHasNoFinishWork() {
            return hasNoFinishWork;
        }

        public HolidayInfoEntity getHolidayInfo() {
            return holidayInfo;
        }

        public int getHoliday_status() {
            return holiday_status;
        }

        public int getTotal_num() {
            return total_num;
        }

        public int getUnfinish_two_num() {
            return unfinish_two_num;
        }

        public String getVacationDescribe() {
            return vacationDescribe;
        }

        public String getVacationImage() {
            return vacationImage;
        }

        public String getVacationTitle() {
            return vacationTitle;
        }

        public String getVipDescribe() {
            return vipDescribe;
        }

        public String getVipImage() {
            return vipImage;
        }

        public String getVipTitle() {
            return vipTitle;
        }

        public boolean isVacationVisible() {
            return vacationVisible;
        }

        public boolean isVipVisible() {
            return vipVisible;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setHasNoFinishWork(String hasNoFinishWork) {
            this.hasNoFinishWork = hasNoFinishWork;
        }

        public void setHolidayInfo(HolidayInfoEntity holidayInfo) {
            this.holidayInfo = holidayInfo;
        }

        public void setHoliday_status(int holiday_status) {
            this.holiday_status = holiday_status;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public void setUnfinish_two_num(int unfinish_two_num) {
            this.unfinish_two_num = unfinish_two_num;
        }

        public void setVacationDescribe(String vacationDescribe) {
            this.vacationDescribe = vacationDescribe;
        }

        public void setVacationImage(String vacationImage) {
            this.vacationImage = vacationImage;
        }

        public void setVacationTitle(String vacationTitle) {
            this.vacationTitle = vacationTitle;
        }

        public void setVacationVisible(boolean vacationVisible) {
            this.vacationVisible = vacationVisible;
        }

        public void setVipDescribe(String vipDescribe) {
            this.vipDescribe = vipDescribe;
        }

        public void setVipImage(String vipImage) {
            this.vipImage = vipImage;
        }

        public void setVipTitle(String vipTitle) {
            this.vipTitle = vipTitle;
        }

        public void setVipVisible(boolean vipVisible) {
            this.vipVisible = vipVisible;
        }

        /**
         * A progress summary with finNum and totalNum held as Strings. This differs from total_num
         * in the enclosing class, which is an int, so comparing the two means converting one side.
         */
        public static class HolidayInfoEntity {
            private String finNum;
            private String title;
            private String totalNum;

            public String getFinNum() {
                return finNum;
            }

            public String getTitle() {
                return title;
            }

            public String getTotalNum() {
                return totalNum;
            }

            public void setFinNum(String finNum) {
                this.finNum = finNum;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTotalNum(String totalNum) {
                this.totalNum = totalNum;
            }
        }
    }
}
