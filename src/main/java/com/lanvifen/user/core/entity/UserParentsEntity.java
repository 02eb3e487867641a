package com.lanvifen.user.core.entity;

/**
 * Holds one parent contact: id, name, type and phone number, read and written through camel-case
 * accessors over snake-case fields.
 */
public class UserParentsEntity {

    private String pid;
    private String parent_name;
    private String parent_type;
    private String phoneNum;

    /**
     * Every field starts as an empty string, so getters return "" until set. The setters still
     * store null if given it.
     */
    public UserParentsEntity() {
        this.pid = "";
        this.parent_name = "";
        this.parent_type = "";
        this.phoneNum = "";
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getParentName() {
        return parent_name;
    }

    public void setParentName(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getParentType() {
        return parent_type;
    }

    public void setParentType(String parent_type) {
        this.parent_type = parent_type;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
