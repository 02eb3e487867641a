package com.lanvifen.user.core.entity;

import java.io.Serializable;

/**
 * @Description: 班级信息
 */
public class UserClassesBean implements Serializable {

    /**
     * A serializable record for one class: its id, name, an entity marker and a status, all kept
     * as strings, plus a selection flag.
     */
    private String classId;
    private String isEntity;
    private String className;
    private String status;
    /**
     * A boxed Boolean, so it starts null rather than false. Unboxing getSelect() before any
     * setSelect call throws NullPointerException.
     */
    private Boolean isSelect;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getIsEntity() {
        return isEntity;
    }

    public void setIsEntity(String isEntity) {
        this.isEntity = isEntity;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }
}
