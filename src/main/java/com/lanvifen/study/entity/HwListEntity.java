/*
 * Holds one homework entry as shown in a list: ids, title, book name, status, completion text and
 * count, score and its display type, time fields, the teacher's message, archive data, record id
 * and level. Every field starts non-null, and the getters return fields directly, so a field is
 * null only after an explicit null is set. Equality and the hash code depend on hid alone, so two
 * entries with the same hid count as one in a set or as map keys.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

public class HwListEntity implements Serializable {
    private String hid = "";//作业ID 前面分类的用于关联字段
    private String title = "";//作业标题
    private String book_name = "";//课程本章名称
    private String status = "";//作业状态: 1进行中,2快截止,3已完成,4已截止,根据这个显示作业状态颜色
    private String finish = "";//完成度: 例: 6/8
    private String score = "0";//作业成绩总得分,(有小数点,需要舍弃)
    private String left_time = "";//剩余时间: 例如: 3天,用于显示快截止状态作业的剩余时间（时间单位和数量可变。可以是：n小时n分钟）
    private String finish_time = "";//作业完成时间
    private String end_time = "";//截止时间
    /**
     * Starts as a fixed placeholder text rather than an empty string.
     */
    private String leave_msg = "无";//老师的平均分或者评语
    private int cntTotal = 0;//总数量
    /**
     * Stored as text but exposed as an int: setFinishCntNum turns its int into a string, and
     * getFinishCntNum parses it back.
     */
    private String finishCntNum = "";//完成情况
    private String archiveName = "";//档案名称
    private String archiveId = "";//档案id(报告需要用)
    private String record_id = "";//记录Id:做过一次后就有,重新做的不变,目前是听力单词和fip出来的时候用
    private String score_type = "";//分值类型: 1,显示总分, 如有小数位舍弃;2,只显示半颗星 3,显示没有小数位的百分比
    private String level = "";//闯关情况:-1前方已锁不显示然后,0,未通过(引导但是没有/后面的内容);1已通过,n表示通过m个进度（n/m）例如0/1,1/2(听写没有0)
    private String submit_time = "";//开始时间:精确到分钟;年月日周, 目前是听力单词和fip出来的时候用消除歧义
    private String all_vip_ques = "";

    public String getAll_vip_ques() {
        return all_vip_ques;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public String getArchiveName() {
        return archiveName;
    }

    public String getBook_name() {
        return book_name;
    }

    public int getCntTotal() {
        return cntTotal;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getFinish() {
        return finish;
    }

    /**
     * The default "", any non-numeric text and null all make parseInt throw NumberFormatException,
     * which returns 0 here. After setFinishCntNum(6), the field is "6" and this returns 6.
     */
    public int getFinishCntNum() {
        try {
            return Integer.parseInt(finishCntNum);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getFinish_time() {
        return finish_time;
    }

    public String getHid() {
        return hid;
    }

    public String getLeave_msg() {
        return leave_msg;
    }

    public String getLeft_time() {
        return left_time;
    }

    public String getLevel() {
        return level;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getScore() {
        return score;
    }

    public String getScore_type() {
        return score_type;
    }

    public String getStatus() {
        return status;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only hid is compared, so entries that differ in every other field are still equal. Using
     * getClass rather than instanceof means a subclass instance never equals a plain HwListEntity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        HwListEntity tempBean = (HwListEntity) o;
        if (!this.getHid().equals(tempBean.getHid())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return hid == null ? 0 : hid.hashCode();
    }

    public void setAll_vip_ques(String all_vip_ques) {
        this.all_vip_ques = all_vip_ques;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public void setArchiveName(String archiveName) {
        this.archiveName = archiveName;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setCntTotal(int cntTotal) {
        this.cntTotal = cntTotal;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    /**
     * The int is appended to an empty string, so setFinishCntNum(-3) stores "-3", which
     * getFinishCntNum parses back to -3.
     */
    public void setFinishCntNum(int finishCnt) {
        this.finishCntNum = finishCnt + "";
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setLeave_msg(String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public void setLeft_time(String left_time) {
        this.left_time = left_time;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
