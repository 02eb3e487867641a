/*
 * Plain data holder for a county record with its name and the ids of the county and its city.
 * toString prints all three fields, which helps when logging parsed results.
 */
package com.lanvifen.login.core.entity;

public class CountyEntity {
    @Override
    public String toString() {
        return "CountyEntity{" +
                "city_id='" + city_id + '\'' +
                ", name='" + name + '\'' +
                ", county_id='" + county_id + '\'' +
                '}';
    }

    private String city_id;
    private String name;
    private String county_id;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCounty_id() {
        return county_id;
    }

    public void setCounty_id(String county_id) {
        this.county_id = county_id;
    }


}
