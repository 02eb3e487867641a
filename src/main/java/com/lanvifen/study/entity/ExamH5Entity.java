/*
 * Describes one H5 exam: its identifiers, type, content, status, HTML, remaining time, score
 * adjustment and the list of ExamH5ModelEntity modules it contains. It is Serializable and
 * Cloneable, and clone comes from Object.clone, which copies fields shallowly. Most strings start
 * empty and all starts true. html and modelists are filled on first read when they are still null.
 */
package com.lanvifen.study.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamH5Entity implements Serializable,Cloneable {


    private String status = "";

    /**
     * Shallow copy: the clone shares the same modelists list and module objects with the original,
     * so adding or removing modules on one shows on the other. Pass a new list to setModelists to
     * separate them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index;

    public long getLeft_time() {
        return left_time;
    }

    public void setLeft_time(long left_time) {
        this.left_time = left_time;
    }

    private long left_time;

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    /**
     * Defaults to true, unlike the all flag in ExamAnswerEntity, which starts false.
     */
    private boolean all = true;


    private String type = "";
    private String content = "";

    private String race_id = "";
    private String stage_id = "";
    private String test_id = "";
    private String pid = "";
    private String test_Type = "";
    private String load_type = "";

    public String getUser_start_time() {
        return user_start_time;
    }

    public void setUser_start_time(String user_start_time) {
        this.user_start_time = user_start_time;
    }

    private String user_start_time = "";
    private String html;


    /**
     * Creates and stores an empty list when none is set, so callers can add modules to the
     * returned list directly.
     */
    public ArrayList<ExamH5ModelEntity> getModelists() {
        if (modelists == null)
            modelists = new ArrayList<>();
        return modelists;
    }

    public void setModelists(ArrayList<ExamH5ModelEntity> modelists) {
        this.modelists = modelists;
    }

    private ArrayList<ExamH5ModelEntity> modelists;

    public String getType() {
        return type;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public String getRace_id() {
        return race_id;
    }

    public void setRace_id(String race_id) {
        this.race_id = race_id;
    }

    public String getStage_id() {
        return stage_id;
    }

    public void setStage_id(String stage_id) {
        this.stage_id = stage_id;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTest_Type() {
        return test_Type;
    }

    public void setTest_Type(String test_Type) {
        this.test_Type = test_Type;
    }

    public String getLoad_type() {
        return load_type;
    }

    public void setLoad_type(String load_type) {
        this.load_type = load_type;
    }

    public String getStatus() {
        return status ;
    }

    public void setStatus(@NonNull String status) {
        this.status = status;
    }

    /**
     * Returns an empty string in place of null and stores it. setHtml accepts null, so this getter
     * is where a null is removed.
     */
    public String getHtml() {

        if (html == null)
            html = "";
        return html;

    }
    public void setHtml(String html) {
        this.html = html;
    }

    private float score_adjust;

    public float getScore_adjust() {
        return score_adjust;
    }

    public void setScore_adjust(float score_adjust) {
        this.score_adjust = score_adjust;
    }

}
