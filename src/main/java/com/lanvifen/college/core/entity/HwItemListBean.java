/*
 * Describes one homework item. Most setters map null to an empty string, and setNum and setScore
 * also map blank input to a default. getNum and getScore convert the stored text to int through
 * ValueUtil.toInt. setDowned reads client and tk_biz, so its result depends on those two being set
 * first.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import app.util2.ValueUtil;

import java.io.Serializable;

public class HwItemListBean implements Serializable {
    /**
     * These fields have no initializer and stay null until their setters run. Among the strings,
     * only tk_biz, vip_type and item_description start with a value.
     */
    private String type_code;
    private String type_name;
    private String title;
    private String id;
    private String num;

    private String score;
    private String status;
    private String hw_id;
    private String client;
    private String hid;
    private String times;
    private String tk_path;//文件路径
    private String tk_ids;
    private String tk_biz = "";
    private String vip_type = "0";
    private String group_name;
    private String item_description = "";
    private boolean isDowned;
    private String upProgress;

    public String getClient() {
        return client;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getHid() {
        return hid;
    }

    public String getHw_id() {
        return hw_id;
    }

    public String getId() {
        return id;
    }

    public String getItem_description() {
        return item_description;
    }

    /**
     * For example, setNum("0"), setNum("") and setNum(null) all store "1", and 1 is also the
     * fallback passed to toInt here.
     */
    public int getNum() {
        return ValueUtil.toInt(num, 1);
    }

    /**
     * setScore stores "0" for null or empty input, which matches the 0 fallback given to toInt
     * here.
     */
    public int getScore() {
        return ValueUtil.toInt(score, 0);
    }

    public String getStatus() {
        return status;
    }

    public String getTimes() {
        return times;
    }

    public String getTitle() {
        return title;
    }

    public String getTk_biz() {
        return tk_biz;
    }

    public String getTk_ids() {
        return tk_ids;
    }

    public String getTk_path() {
        return tk_path;
    }

    public String getType_code() {
        return type_code;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUpProgress() {
        return upProgress;
    }

    public String getVip_type() {
        return vip_type;
    }

    public boolean isDowned() {
        return isDowned;
    }

    public void setClient(String client) {
        this.client = client == null ? "" : client;
    }

    public void setDowned(boolean downed) {
        // Forces isDowned to true, ignoring the argument, when client is "js" or tk_biz equals the
        // single code compared here. The check uses whatever client and tk_biz hold at call time,
        // so this must be called after setClient and setTk_biz. Later changes to either field do
        // not update the flag.
        if ("js".equals(client) || "2020100024005".equals(tk_biz)) {
            isDowned = true;
            return;
        }
        isDowned = downed;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name == null ? "" : group_name;
    }

    public void setHid(String hid) {
        this.hid = hid == null ? "" : hid;
    }

    public void setHw_id(String hw_id) {
        this.hw_id = hw_id == null ? "" : hw_id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public void setItem_description(@NonNull String item_description) {
        this.item_description = item_description;
    }

    public void setNum(String num) {
        // Null, empty and "0" all become "1", so a stored count is never zero or blank. Any other
        // text, including non-numeric text, is stored unchanged.
        this.num = num == null || "".equals(num) || "0".equals(num) ? "1" : num;
    }

    public void setScore(String score) {
        // Unlike setNum, this keeps "0" as given. Only null and empty become "0".
        this.score = score == null || "".equals(score) ? "0" : score;
    }

    public void setStatus(String status) {
        // setStatus, setVip_type and setItem_description store their argument unchanged, null
        // included, unlike the other string setters.
        this.status = status;
    }

    public void setTimes(String times) {
        this.times = times == null ? "" : times;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setTk_biz(String tk_biz) {
        this.tk_biz = tk_biz == null ? "" : tk_biz;
    }

    public void setTk_ids(String tk_ids) {
        this.tk_ids = tk_ids == null ? "" : tk_ids;
    }

    public void setTk_path(String tk_path) {
        this.tk_path = tk_path == null ? "" : tk_path;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code == null ? "" : type_code;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name == null ? "" : type_name;
    }

    public void setUpProgress(String upProgress) {
        this.upProgress = upProgress == null ? "" : upProgress;
    }

    public void setVip_type(String vip_type) {
        this.vip_type = vip_type;
    }
}
