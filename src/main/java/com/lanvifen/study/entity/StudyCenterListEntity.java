/*
 * Describes one homework entry in a study list: ids, titles, status and type codes, timing
 * strings, progress counts, URLs and a sys_time value. All values are plain fields with getters
 * and setters. Most are strings that stay null until set, while all_vip_ques and submit_time start
 * as "". The only logic is in getSys_time, which fills in the device clock when no time was
 * supplied, and the class is Serializable so it can be passed whole through Java serialization.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

/**
 * 作业列表类
 */

public class StudyCenterListEntity implements Serializable{
    private String id;
    private String archiveId;
    private String archiveName;
    private String record_id;
    private String left_time;
    /**
     * The codes are compared as strings, and nothing here checks that status holds one of them.
     */
    private String status;//作业状态 1:未完成 2:待批改 3:未通过 4:私有的 5:已完成 6:已打回,带复做。将1 3 6合并2:待批改 4:私有的 5:已完成
    private String self_status;
    private String leave_msg;
    private String undo;//是否复做 0已经做过 （重做） 1未做，去做
    private String book_name;
    private String title;
    private String start_time;
    private String end_time;
    /**
     * Primitive, so it reads false until set. Its getter is named getIs_new rather than using an
     * is- prefix.
     */
    private boolean is_new;
    private String type;//作业类型判断是否是流利阅读，数组中下标2的为流利阅读 1听说,2流利,3同步,4自选
    private String mode_type;//作业模式 1PK,2竞赛,3普通
    private String url;
    private String start_url;
    /**
     * finish_num and total_num are text, so the caller must parse them to compute a progress
     * ratio.
     */
    private String finish_num;
    private String total_num;
    /**
     * Stays at 0 when never set, and getSys_time treats 0 as missing.
     */
    private long sys_time;
    /**
     * Starts as "", so getAll_vip_ques returns "" rather than null unless null is set explicitly.
     */
    private String all_vip_ques = "";
    private String submit_time = "";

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

    public String getEnd_time() {
        return end_time;
    }

    public String getFinish_num() {
        return finish_num;
    }

    public String getId() {
        return id;
    }

    public boolean getIs_new() {
        return is_new;
    }

    public String getLeave_msg() {
        return leave_msg;
    }

    public String getLeft_time() {
        return left_time;
    }

    public String getMode_type() {
        return mode_type;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getSelf_status() {
        return self_status;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart_url() {
        return start_url;
    }

    public String getStatus() {
        return status;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public long getSys_time() {
        // A value of 0 is replaced with the current time in whole seconds (milliseconds divided by
        // 1000) and stored, so later calls return the same value. Example: at 5,000,123 ms it
        // becomes 5000. Calling setSys_time(0) makes the next call take a fresh reading.
        if (sys_time == 0) {
            sys_time = System.currentTimeMillis() / 1000;
        }
        return sys_time;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getType() {
        return type;
    }

    public String getUndo() {
        return undo;
    }

    public String getUrl() {
        return url;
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

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setFinish_num(String finish_num) {
        this.finish_num = finish_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public void setLeave_msg(String leave_msg) {
        this.leave_msg = leave_msg;
    }

    public void setLeft_time(String left_time) {
        this.left_time = left_time;
    }

    public void setMode_type(String mode_type) {
        this.mode_type = mode_type;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public void setSelf_status(String self_status) {
        this.self_status = self_status;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStart_url(String start_url) {
        this.start_url = start_url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public void setSys_time(long sys_time) {
        this.sys_time = sys_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUndo(String undo) {
        this.undo = undo;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
