/*
 * Parcelable record of one user entry with name, type, uid, header URL and class name, so lists of
 * them, as held by LoginEntity and OverNameException, can pass between Android components.
 * writeToParcel and the Parcel constructor must use the same field order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.lanvifen.login.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OverNameEntity implements Parcelable {
    /**
     * No-argument constructor for building an instance field by field with the setters.
     */
    public OverNameEntity() {
    }

    public String getClassname() {
        return classname;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    private String username;
    private String type;
    private int uid;
    private String headerUrl;
    private String classname;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order uid, username, type, classname, headerUrl. The Parcel constructor reads
     * in the same order, so changing one without the other shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.type);
        dest.writeString(this.classname);
        dest.writeString(this.headerUrl);
    }

    /**
     * Public so CREATOR can call it; it expects a parcel written by writeToParcel.
     */
    public OverNameEntity(Parcel in) {
        this.uid = in.readInt();
        this.username = in.readString();
        this.type = in.readString();
        this.classname = in.readString();
        this.headerUrl = in.readString();
    }

    /**
     * Used by Android to rebuild single instances and typed arrays when unparcelling.
     */
    public static final Parcelable.Creator<OverNameEntity> CREATOR = new Parcelable.Creator<OverNameEntity>() {
        @Override
        public OverNameEntity createFromParcel(Parcel source) {
            return new OverNameEntity(source);
        }

        @Override
        public OverNameEntity[] newArray(int size) {
            return new OverNameEntity[size];
        }
    };
}
