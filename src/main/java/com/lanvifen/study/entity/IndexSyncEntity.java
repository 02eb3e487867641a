/*
 * Holds one sync index item: name, icon, type, data string, progress and total strings, and a
 * tourist-visit flag that starts as false. Only getName applies a default.
 */
package com.lanvifen.study.entity;

public class IndexSyncEntity {

    private String data;
    private String icon;
    private boolean is_tourist_visit;
    private String name;
    private String progress;
    private String total;
    private String type;

    public String getData() {
        return data;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        // Returns "" for a null name but leaves the field null, unlike getters that store their
        // default. The other String getters return null when unset.
        if (null == name) return "";
        return name;
    }

    public String getProgress() {
        return progress;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public boolean isIs_tourist_visit() {
        return is_tourist_visit;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIs_tourist_visit(boolean is_tourist_visit) {
        this.is_tourist_visit = is_tourist_visit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }
}
