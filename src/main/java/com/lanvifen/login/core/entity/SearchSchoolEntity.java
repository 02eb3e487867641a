/*
 * Mutable record for one school found by a fuzzy search. It holds the school's study section and
 * the place the school is in. The province is given only by name, while the city and the county
 * each carry both an id and a name. Every field is a string with a getter and a setter, and the
 * snake_case names match the keys so a JSON parser can map them directly.
 */
package com.lanvifen.login.core.entity;

/**
 * 模糊搜索到的学校（/student/user/searchschool）
 */
public class SearchSchoolEntity {

    private String school_id;
    private String school_name;
    /**
     * Kept as the raw string; no set of allowed values is checked here.
     */
    private String study_section;
    private String province_name;
    private String city_id;
    private String city_name;
    private String county_id;
    private String county_name;

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getStudy_section() {
        return study_section;
    }

    public void setStudy_section(String study_section) {
        this.study_section = study_section;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCounty_id() {
        return county_id;
    }

    public void setCounty_id(String county_id) {
        this.county_id = county_id;
    }

    public String getCounty_name() {
        return county_name;
    }

    public void setCounty_name(String county_name) {
        this.county_name = county_name;
    }
}
