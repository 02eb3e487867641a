/*
 * Holds one cached string under a non-null primary key, with its size and three millisecond
 * timestamps. FirmDao_Impl builds rows it reads through the five-argument constructor and then
 * calls setSize, because size is not a constructor argument. The two-argument constructor is
 * marked @Ignore so Room skips it; it stamps insertTime and lastModify with two separate clock
 * reads and sets expireTime to 0.
 */
package com.lanvifen.ekwplugins.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One row of firm_cache_table: a page's cached value under its key.
 */
@Entity(tableName = "firm_cache_table")
public class FirmCacheEntity {
    @PrimaryKey
    @NonNull
    private String key;
    private String value;
    private int size;
    private long insertTime;
    private long lastModify;
    private long expireTime;

    public FirmCacheEntity(@NonNull String key, String value, long insertTime, long lastModify, long expireTime) {
        this.key = key;
        this.value = value;
        this.insertTime = insertTime;
        this.lastModify = lastModify;
        this.expireTime = expireTime;
    }

    @Ignore
    public FirmCacheEntity(@NonNull String key, String value) {
        this(key, value, System.currentTimeMillis(), System.currentTimeMillis(), 0);
        this.size = value == null ? 0 : value.length();
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Keeps size equal to the new value's length, 0 for null ("abc" gives 3), and moves lastModify
     * to now while insertTime stays as it was.
     */
    public void setValue(String value) {
        this.value = value;
        this.size = value == null ? 0 : value.length();
        this.lastModify = System.currentTimeMillis();
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public long getLastModify() {
        return lastModify;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
