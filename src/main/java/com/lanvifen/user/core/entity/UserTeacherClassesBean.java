package com.lanvifen.user.core.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 老师班级信息
 */
public class UserTeacherClassesBean implements Serializable {

    /**
     * A serializable record for a teacher. It holds profile strings such as name, subject, phone,
     * school and city, one class id and name, and a list of class records. Every field is null
     * until its setter runs.
     */
    private String headerImage;
    private String teaId;
    /**
     * The single class name and id kept here sit beside classInfo, and nothing in this class links
     * them to an entry of that list.
     */
    private String className;
    private String city;
    private String subject;
    private String phone;
    private String classId;
    private String school;
    private String schoolId;
    private String teaName;
    /**
     * ArrayList and UserClassesBean are both Serializable, so the whole record can be serialized
     * together, list included.
     */
    private ArrayList<UserClassesBean> classInfo;

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getTeaId() {
        return teaId;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getTeaName() {
        return teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }

    /**
     * Returns the stored list itself, so changes the caller makes appear in this record. It is
     * null until setClassInfo runs.
     */
    public ArrayList<UserClassesBean> getClassInfo() {
        return classInfo;
    }

    /**
     * Keeps the given list reference as is; passing null makes getClassInfo return null.
     */
    public void setClassInfo(ArrayList<UserClassesBean> classInfo) {
        this.classInfo = classInfo;
    }
}
