/*
 * Holds one item of the homework and self-test list as a serializable bean whose fields mirror
 * server keys, plus a few client-side flags such as undo and is_new. Most string fields start as
 * empty strings and their setters are marked @NonNull, so readers normally get non-null text.
 * Several getters rewrite an empty time value to "0" in place. getSys_time fills in the current
 * time in seconds the first time it is read while unset. Because of these two behaviours, the
 * order of reads and writes decides what later calls see.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 作业列表
 */

public class KSListEntity implements Serializable {

    /**
     * Identity and ownership keys start as empty strings, so their getters return "" rather than
     * null until data arrives.
     */
    private String id = "", self_id = "", teacher_uid = "", student_uid = "";
    /**
     * start_time and end_time are read through getters that swap an empty value for "0"; class_id
     * has no such fallback and returns "" as stored.
     */
    private String class_id = "", start_time = "", end_time = "";
    /**
     * 当前作业状态：1：布置-》2：完成-》3：订正。
     * 0：待分配。
     * 1：未分配。
     * 结束时间后，未做：'-1'：晚交。已做：2：完成-》3：订正。
     */
    private String status = "", status_time = "";
    /**
     * These are kept as raw strings with no conversion or fallback on read, so an unset value
     * reads as "".
     */
    private String reback_reason = "", score = "", draft_id = "", use_time = "";
    /**
     * 0.审批草稿；1.标记红心；2.试卷；3.批改报告；4.未做；5.工作计划；6.按键
     * 0审批草稿；
     * 1标记红心；
     * 2试卷；
     * 3批改报告；
     * 4未做；
     * 5工作计划；
     * 6按键
     */
    private String is_focus = "", self_status = "", answer_id = "";
    private String mark = "";
    /**
     * Has no initializer, so getSelf_info returns null until setSelf_info is called.
     */
    private SlefInfoEntity self_info;//自测试卷的实体
    // 分类字段
    private String self_title = "", self_create_time = "";
    private String self_score = "", self_show_answer = "";//0-不显示答案 1-显示答案 2-显示概念

    private String teacher_name = "";
    private String left_time = "";

    private boolean is_new;//是否是新布置 而不是打标出来的

    //随机练习用到的
    private String self_status_time = "0";// 自测开始做题时间
    private String self_start_time = "0";// 自测截止开始时间
    private String self_end_time = "0";// 自测截止结束时间
    private String self_stauts_time = "0";// 自测时间:正计时和倒计时

    /**
     * self_takeup_time starts at "0" while exam_takeup_time starts empty, so the two read
     * differently when nothing has been set.
     */
    private String self_takeup_time = "0";//考试卷使用时间
    private String exam_takeup_time = "";//考试卷学习计时
    /**
     * Seconds, not milliseconds; 0 means unset and makes getSys_time fill it on the next read.
     */
    private long sys_time;
    /**
     * Plain long with no lazy default; it stays 0 until setLeft_start_time is called.
     */
    private long left_start_time;
    public boolean isUndo() {
        return undo;
    }

    public void setUndo(boolean undo) {
        this.undo = undo;
    }

    /**
     * Defaults to true, so a new item reads as undone until setUndo(false) is called.
     */
    private boolean undo = true;

    public int getFinish_num() {
        return finish_num;
    }

    public void setFinish_num(int finish_num) {
        this.finish_num = finish_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    /**
     * Both counts start at 0 and are set independently; nothing in this class keeps finish_num
     * within total_num.
     */
    private int finish_num = 0;//完成数目
    private int total_num = 0;//总计数目

    /**
     * Read and written through getIs_show_detial and setIs_show_detial, and defaults to false.
     */
    private boolean is_show_detail;

    public String getLast_model_id() {
        return last_model_id;
    }

    public void setLast_model_id(String last_model_id) {
        this.last_model_id = last_model_id;
    }

    /**
     * Unlike most string fields here, sub_time has no initializer, so getSub_time returns null
     * until it is set.
     */
    private String sub_time;//判断提交时间

    public String getSub_time() {
        return sub_time;
    }

    public void setSub_time(String sub_time) {
        this.sub_time = sub_time;
    }

    private String last_model_id = "";//用户上次做的最后一题

    public String getMode_type() {
        return mode_type;
    }

    public void setMode_type(@NonNull String mode_type) {
        this.mode_type = mode_type;
    }

    /**
     * 1 - 正计时  2- 倒计时    (如果是倒计时，需从请求返回里的时间-具体做题的时长)
     * 作业列表的布置时间相关的区分
     * 1  - 带单词   （展开才有二级详情的作业）
     * 2  - 不带单词 （大多数的作业）
     */
    private String mode_type = "1";

    public SlefInfoEntity getSelf_info() {
        return self_info;
    }

    public void setSelf_info(SlefInfoEntity self_info) {
        this.self_info = self_info;
    }

    public long getLeft_start_time() {
        return left_start_time;
    }

    public void setLeft_start_time(long left_start_time) {
        this.left_start_time = left_start_time;
    }

    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(@NonNull String use_time) {
        this.use_time = use_time;
    }

    public boolean getIs_show_detial() {
        return is_show_detail;
    }

    public void setIs_show_detial(boolean is_show_detail) {
        this.is_show_detail = is_show_detail;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(@NonNull String mark) {
        this.mark = mark;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(@NonNull String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(@NonNull String is_focus) {
        this.is_focus = is_focus;
    }

    public String getSelf_show_answer() {
        return self_show_answer;
    }

    public void setSelf_show_answer(@NonNull String self_show_answer) {
        this.self_show_answer = self_show_answer;
    }

    public String getSelf_score() {
        return self_score;
    }

    public void setSelf_score(@NonNull String self_score) {
        this.self_score = self_score;
    }

    public String getStart_time() {
          // Lazy fallback: an empty start_time is replaced by "0" and stored. After
          // setStart_time(""), the first read returns "0" and the field itself now holds "0" until
          // the next setter call.
          if("".equals(start_time)) {
              start_time = "0";
          }
        return start_time;
    }

    public void setStart_time(@NonNull String start_time) {
        this.start_time = start_time;
    }

    public long getSys_time() {
        // The first read while the field is 0 stores the current wall-clock time in whole seconds,
        // e.g. 5,123 ms becomes 5. Every later read returns that cached value until setSys_time
        // changes it, and setting 0 again makes the next read take a fresh time.
        if (sys_time == 0L) {
            sys_time = System.currentTimeMillis() / 1000L;
        }
        return sys_time;
    }

    public void setSys_time(long sys_time) {
        this.sys_time = sys_time;
    }

    public String getEnd_time() {
        // Same read-time rewrite as getStart_time: an empty end_time becomes "0" and is stored.
        if("".equals(end_time)) {
            end_time = "0";
        }
        return end_time;
    }

    public void setEnd_time(@NonNull String end_time) {
        this.end_time = end_time;
    }

    public String getReback_reason() {
        return reback_reason;
    }

    public void setReback_reason(@NonNull String reback_reason) {
        this.reback_reason = reback_reason;
    }

    public String getScore() {
        return score;
    }

    public void setScore(@NonNull String score) {
        this.score = score;
    }

    public String getDraft_id() {
        return draft_id;
    }

    public void setDraft_id(@NonNull String draft_id) {
        this.draft_id = draft_id;
    }

    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getSelf_id() {
        return self_id;
    }

    public void setSelf_id(@NonNull String self_id) {
        this.self_id = self_id;
    }

    public String getTeacher_uid() {
        return teacher_uid;
    }

    public void setTeacher_uid(@NonNull String teacher_uid) {
        this.teacher_uid = teacher_uid;
    }

    public String getStudent_uid() {
        return student_uid;
    }

    public void setStudent_uid(@NonNull String student_uid) {
        this.student_uid = student_uid;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(@NonNull String class_id) {
        this.class_id = class_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(@NonNull String status) {
        this.status = status;
    }

    public String getStatus_time() {
        return status_time;
    }

    public void setStatus_time(@NonNull String status_time) {
        this.status_time = status_time;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(@NonNull String answer_id) {
        this.answer_id = answer_id;
    }

    public String getSelf_create_time() {
        // Same read-time rewrite: an empty creation time is stored back as "0".
        if("".equals(self_create_time)) {
            self_create_time = "0";
        }
        return self_create_time;
    }

    public void setSelf_create_time(@NonNull String self_create_time) {
        this.self_create_time = self_create_time;
    }

    public String getSelf_status_time() {
        return self_status_time;
    }

    public void setSelf_status_time(@NonNull String self_status_time) {
        // Normalizes at write time instead of read time: setSelf_status_time("") stores "0", and
        // any other value is stored unchanged.
        this.self_status_time = "".equals(self_status_time) ? "0" : self_status_time;
    }

    public String getSelf_start_time() {
        return self_start_time;
    }

    public void setSelf_start_time(@NonNull String self_start_time) {
        this.self_start_time = self_start_time;
    }

    public String getSelf_end_time() {
        return self_end_time;
    }

    public void setSelf_end_time(@NonNull String self_end_time) {
        this.self_end_time = self_end_time;
    }

    public String getLeft_time() {
        // Same read-time rewrite: an empty left_time is stored back as "0" before returning.
        if("".equals(left_time)) {
            left_time = "0";
        }
        return left_time;
    }

    public void setLeft_time(@NonNull String left_time) {
        this.left_time = left_time;
    }

    public String getSelf_stauts_time() {
        return self_stauts_time;
    }

    public void setSelf_stauts_time(@NonNull String self_stauts_time) {
        this.self_stauts_time = self_stauts_time;
    }

    public String getSelf_status() {
        return self_status;
    }

    public void setSelf_status(@NonNull String self_status) {
        this.self_status = self_status;
    }

    public String getSelf_title() {
        return self_title;
    }

    public void setSelf_title(@NonNull String self_title) {
        this.self_title = self_title;
    }

    public String getSelf_takeup_time() {
        return self_takeup_time;
    }

    public void setSelf_takeup_time(@NonNull String self_takeup_time) {
        this.self_takeup_time = self_takeup_time;
    }

    public String getExam_takeup_time() {
        return exam_takeup_time;
    }

    public void setExam_takeup_time(String exam_takeup_time_add) {
        this.exam_takeup_time = exam_takeup_time_add;
    }

    public Boolean getIs_show_pcexam_flag() {
        return is_show_pcexam_flag;
    }

    public void setIs_show_pcexam_flag(Boolean is_show_pcexam_flag) {
        this.is_show_pcexam_flag = is_show_pcexam_flag;
    }

    /**
     * Boxed Boolean defaulting to false. setIs_show_pcexam_flag accepts null, so
     * getIs_show_pcexam_flag can return null, and unboxing that null would throw
     * NullPointerException.
     */
    private Boolean is_show_pcexam_flag = false;

    public String getUrl() {
            return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    private String url = "";//跳转漫画链接

    public String getStart_url() {
        return start_url;
    }

    public void setStart_url(@NonNull String start_url) {
        this.start_url = start_url;
    }

    private String start_url = "";//跳漫画开始地址。组装

    public String getList_type() {
        return list_type;
    }

    public void setList_type(@NonNull String list_type) {
        this.list_type = list_type;
    }

    /**
     * Defaults to "2". The setter stores whatever the caller passes, with no check against the
     * listed values.
     */
    private String list_type = "2";// 区分今日作业和 往日的作业（0-本日的作业  1-往日作业  2-本地作业）

    public String getArchiveName() {
        return archiveName;
    }

    public void setArchiveName(@NonNull String archiveName) {
        this.archiveName = archiveName;

    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(@NonNull String archiveId) {
        this.archiveId = archiveId;
    }

    private String archiveName = "";//目录名字
    private String archiveId = "";//目录id

    /**
     * 展示分数的样式（1-展示分数   2-展示等级）
     * 分数展示方式；0显示分数，1显示等级
     */
    private String score_level = "";

    public String getScore_level() {
        return score_level;
    }

    public void setScore_level(String score_level) {
        this.score_level = score_level;
    }


    public String getScore_display_type() {
        return score_display_type;
    }

    public void setScore_display_type(String score_display_type) {
        this.score_display_type = score_display_type;
    }

    /**
     * score_display_type and all_vip_ques also start empty, and their setters accept null without
     * a fallback.
     */
    private String score_display_type = "";

    public String getAll_vip_ques() {
        return all_vip_ques;
    }

    public void setAll_vip_ques(String all_vip_ques) {
        this.all_vip_ques = all_vip_ques;
    }
    private String all_vip_ques = "";
}
