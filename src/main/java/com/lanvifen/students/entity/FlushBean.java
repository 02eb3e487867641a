/*
 * Carries one flush item, made of an id, picture URL, title, address, type and a free data string,
 * and can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the six strings in the same order, and CREATOR is what the framework
 * uses to rebuild instances. getId and getType repair missing values when they are read, with type
 * falling back to "app".
 */
package com.lanvifen.students.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FlushBean implements Parcelable {
    private String id = "";
    private String picurl = "";
    private String title = "";
    private String addr = "";
    /**
     * type defaults to "app". data is the only field with no initial value, so it stays null until
     * it is set or unparcelled.
     */
    private String type = "app";
    private String data;

    public FlushBean() {
    }

    public String getAddr() {
        return addr;
    }

    public String getData() {
        return data;
    }

    public String getId() {
        // A null id, which the Parcel constructor can produce when null was written, becomes ""
        // and is kept.
        if (id == null)
            id = "";
        return id;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        // Null and empty both count as unset. For example, after setType("") this returns "app"
        // and also rewrites the field to "app".
        if (type == null || "".equals(type))
            type = "app";
        return type;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FlushBean{" +
                "id='" + id + '\'' +
                ", picurl='" + picurl + '\'' +
                ", title='" + title + '\'' +
                ", addr='" + addr + '\'' +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel layout: id, picurl, title, addr, type, data. The
        // Parcel constructor reads in exactly this order, so adding or moving a field means
        // changing both places.
        dest.writeString(this.id);
        dest.writeString(this.picurl);
        dest.writeString(this.title);
        dest.writeString(this.addr);
        dest.writeString(this.type);
        dest.writeString(this.data);
    }

    /**
     * Reads the six strings back in write order and bypasses the field defaults, so any field can
     * become null here.
     */
    public FlushBean(Parcel in) {
        this.id = in.readString();
        this.picurl = in.readString();
        this.title = in.readString();
        this.addr = in.readString();
        this.type = in.readString();
        this.data = in.readString();
    }

    /**
     * Required by the Parcelable contract. The framework calls createFromParcel to rebuild a bean
     * and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<FlushBean> CREATOR = new Parcelable.Creator<FlushBean>() {
        @Override
        public FlushBean createFromParcel(Parcel source) {
            return new FlushBean(source);
        }

        @Override
        public FlushBean[] newArray(int size) {
            return new FlushBean[size];
        }
    };
}
