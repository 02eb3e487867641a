/*
 * Room entity for one row of footprint_table. Each row records an event type for a uid, tagged
 * with the startId in effect at the time and the moment it happened. FootprintManager creates rows
 * through the three-argument constructor and later reads them back by uid for upload.
 */
package com.lanvifen.students.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.lanvifen.students.manager.FootprintManager;

@Entity(tableName = "footprint_table")
public class FootprintBean {
    /**
     * Room treats an id of 0 as unset and assigns a new key on insert, so beans built with either
     * constructor get their id from the database.
     */
    @PrimaryKey(autoGenerate = true)
    private @NonNull
    int id;
    private String startId;
    private String uid;
    private @FootprintManager.FootprintType
    String type;
    private String time;

    /**
     * Lets Room build instances from query rows and fill them through the setters.
     */
    public FootprintBean() {
    }

    public int getId() {
        return id;
    }

    public String getStartId() {
        return startId;
    }

    public String getTime() {
        return time;
    }

    public @FootprintManager.FootprintType
    String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(@FootprintManager.FootprintType String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "id=" + id +
                ", startId='" + startId + '\'' +
                ", uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", time='" + time;
    }

    /**
     * Used when recording a new event. The timestamp is taken here, so it marks when the bean was
     * built, not when it was inserted.
     */
    public FootprintBean(String startId, String uid, @FootprintManager.FootprintType String type) {
        this.startId = startId;
        this.uid = uid;
        this.type = type;
        // Time is stored as Unix seconds in decimal text. For example, 1700000000123 ms becomes
        // "1700000000".
        this.time = String.valueOf(System.currentTimeMillis() / 1000);
    }
}
