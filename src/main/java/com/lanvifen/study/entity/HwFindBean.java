/*
 * Wraps one find entry: title, model_name, group_name, a _rid value and a nested HwFindListBean.
 * The three name getters replace a null field with an empty string and store it. get_rid and
 * getList return their fields as they are, so those two can still return null.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

public class HwFindBean implements Serializable {
    private String title;
    private String _rid;
    private String model_name;
    private String group_name;
    private HwFindListBean list;

    public String getGroup_name() {
        if (group_name == null) {
            group_name = "";
        }
        return group_name;
    }

    public HwFindListBean getList() {
        return list;
    }

    public String getModel_name() {
        if (model_name == null) {
            model_name = "";
        }
        return model_name;
    }

    public String getTitle() {
        if (title == null) {
            title = "";
        }
        return title;
    }

    /**
     * Unlike the string getters above, this one applies no null default.
     */
    public String get_rid() {
        return _rid;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setList(HwFindListBean list) {
        this.list = list;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_rid(String _rid) {
        this._rid = _rid;
    }
}
