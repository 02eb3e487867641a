/*
 * Describes one study mode entry: a name, an icon and a new_icon, a num, a show_new marker, a data
 * string, a list of module strings, and an is_tourist_visit flag. Every field is a plain holder
 * with no conversion or defaults.
 */
package com.lanvifen.study.entity;

import java.util.List;

public class StudyTopModeEntity {
    /**
     * Primitive boolean, read as false when never set.
     */
    private boolean is_tourist_visit;
    private String icon;
    /**
     * Stored and returned by reference with no null fallback, so getModule returns null until
     * setModule runs.
     */
    private List<String> module;
    private String name;
    private String num;
    private String show_new;
    private String new_icon;
    private String data;

    public String getData() {
        return data;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getModule() {
        return module;
    }

    public String getName() {
        return name;
    }

    public String getNew_icon() {
        return new_icon;
    }

    public String getNum() {
        return num;
    }

    public String getShow_new() {
        return show_new;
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

    public void setModule(List<String> module) {
        this.module = module;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_icon(String new_icon) {
        this.new_icon = new_icon;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setShow_new(String show_new) {
        this.show_new = show_new;
    }
}
