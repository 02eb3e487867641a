/*
 * Holds one region-picker entry: its province, city and county ids, its own name, and the joined
 * path of the selection. Every field is public and also has a getter.
 */
package com.lanvifen.selecter.bean;

/**
 * 地区选择器里的一项（省、市或区县）
 */
public class SelectItemEntity {

    public String provinceId;
    public String cityId;
    public String countyId;
    public String name;
    /** 选中后拼好的 "省-市-区县" */
    public String names;

    public String getProvinceId() {
        return provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCountyId() {
        return countyId;
    }

    public String getName() {
        return name;
    }

    public String getNames() {
        return names;
    }
}
