/*
 * Selectable entry with an id, key, display name and full-pinyin allkey. Each getter turns a
 * missing value into "" and stores it, so callers can compare or display the result without null
 * checks.
 */
package com.lanvifen.intelligent.core.entity;

import java.io.Serializable;

/**
 * 选数据实体类
 */
public class LoginProvinceBean implements Serializable {
    /**
     * id and key have no other handling here besides the null-to-empty getters.
     */
    private String id;
    private String key;
    /**
     * 显示名称
     */
    private String name;
    /**
     * 全拼
     */
    private String allkey;

    public String getAllkey() {
        if (null == allkey) {
            allkey = "";
        }
        return allkey;
    }

    public String getId() {
        if (null == id) {
            id = "";
        }
        return id;
    }

    public String getKey() {
        if (null == key) {
            key = "";
        }
        return key;
    }

    public String getName() {
        if (null == name) {
            name = "";
        }
        return name;
    }

    public void setAllkey(String allkey) {
        this.allkey = allkey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }
}
