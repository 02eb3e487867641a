/*
 * Represents one task as nine string fields. Each starts as an empty string and passes through its
 * getter and setter with no parsing or validation, so status, experience, type and progress values
 * stay raw text that callers must interpret.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class EkTaskEntity implements Serializable {

    /**
     * Every field has an empty-string default, so a freshly built entity never returns null unless
     * a setter stores one.
     */
    private String task_id = "";
    private String task_status = "";
    private String task_exp = "";
    private String task_ed = "";
    private String environment_num = "";
    private String task_des = "";
    private String task_type = "";
    private String checkPoint_type = "";
    /**
     * Holds the task's progress text, separate from task_status. The class does not keep the two
     * consistent.
     */
    private String task_progress = "";//任务进展

    public String getCheckPoint_type() {
        return checkPoint_type;
    }

    public String getEnvironment_num() {
        return environment_num;
    }

    public String getTask_des() {
        return task_des;
    }

    public String getTask_ed() {
        return task_ed;
    }

    public String getTask_exp() {
        return task_exp;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_progress() {
        return task_progress;
    }

    public String getTask_status() {
        return task_status;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setCheckPoint_type(@NonNull String checkPoint_type) {
        this.checkPoint_type = checkPoint_type;
    }

    public void setEnvironment_num(String environment_num) {
        this.environment_num = environment_num;
    }

    public void setTask_des(@NonNull String task_des) {
        this.task_des = task_des;
    }

    public void setTask_ed(@NonNull String task_ed) {
        this.task_ed = task_ed;
    }

    public void setTask_exp(@NonNull String task_exp) {
        this.task_exp = task_exp;
    }

    public void setTask_id(@NonNull String task_id) {
        this.task_id = task_id;
    }

    public void setTask_progress(@NonNull String task_progress) {
        this.task_progress = task_progress;
    }

    public void setTask_status(@NonNull String task_status) {
        this.task_status = task_status;
    }

    public void setTask_type(@NonNull String task_type) {
        this.task_type = task_type;
    }
}
