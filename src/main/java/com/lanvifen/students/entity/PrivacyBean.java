/*
 * Holds a privacy text and its version label, and can be passed between Android components as a
 * Parcelable. Both fields start as "", but the Parcel constructor can set them to null.
 * writeToParcel and the Parcel constructor must both keep version first and text second.
 */
package com.lanvifen.students.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PrivacyBean implements Parcelable {
    private String version = "";
    private String text = "";

    public PrivacyBean() {
    }

    public String getText() {
        return text;
    }

    public String getVersion() {
        return version;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "PrivacyBean{" +
                "version='" + version + '\'' +
                ", text='" + text + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Version is written before text, and the Parcel constructor reads in the same order.
        // Swapping only one side would put each value into the other field.
        dest.writeString(this.version);
        dest.writeString(this.text);
    }

    public PrivacyBean(Parcel in) {
        this.version = in.readString();
        this.text = in.readString();
    }

    /**
     * Used by the framework to rebuild a PrivacyBean from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<PrivacyBean> CREATOR = new Parcelable.Creator<PrivacyBean>() {
        @Override
        public PrivacyBean createFromParcel(Parcel source) {
            return new PrivacyBean(source);
        }

        @Override
        public PrivacyBean[] newArray(int size) {
            return new PrivacyBean[size];
        }
    };
}
