/*
 * Describes one school choice and also serves as an IndexableItem entry. Most getters turn a null
 * field into "" on read and store that back. getCountyId and getSt_id have no such fallback and
 * return null when unset. The name is trimmed on write and again on read.
 */
package com.lanvifen.business.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.indexing.model.IndexableItem;

import java.io.Serializable;

public class LoginSchoolBean extends IndexableItem implements Serializable {
    private String city_id;
    private String countyId;
    private String id;
    private String key;
    private String keys;
    private String name;
    private String status;
    private String zone;
    private String url;
    private String st_id;

    public String getCity_id() {
        if (city_id == null)
            city_id = "";
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getId() {
        if (id == null)
            id = "";
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        if (key == null)
            key = "";
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeys() {
        if (keys == null)
            keys = "";
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    /**
     * The trim here applies only to the returned value. A name stored without going through
     * setName, such as " A ", is returned as "A" but left untrimmed in the field.
     */
    public String getName() {
        if (name == null)
            name = "";
        return name.trim();
    }

    public void setName(@NonNull String name) {
        this.name = name.trim();
    }

    public String getSt_id() {
        return st_id;
    }

    public void setSt_id(String st_id) {
        this.st_id = st_id;
    }

    public String getStatus() {
        if (status == null)
            status = "";
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String getTarget() {
        if(TextUtils.isEmpty(name)) {
            return "#";
        }
        return name;
    }

    public String getUrl() {
        if (url == null)
            url = "";
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZone() {
        if (zone == null)
            zone = "";
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
