/*
 * Holds one ranking row of four strings. Unlike every other entity in this package listing, it
 * does not implement Serializable.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

public class RankPartEntity {

    private String numb = "";
    private String pic = "";
    private String name = "";
    private String gread = "0";

    public String getGread() {
        // Turns an empty gread into "0" on read and keeps that value. A null stored at runtime is
        // returned as null, since "".equals(null) is false.
        if ("".equals(gread)) gread = "0";
        return gread;
    }

    public String getName() {
        return name;
    }

    public String getNumb() {
        return numb;
    }

    public String getPic() {
        return pic;
    }

    public void setGread(@NonNull String gread) {
        this.gread = gread;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setNumb(@NonNull String numb) {
        this.numb = numb;
    }

    public void setPic(@NonNull String pic) {
        this.pic = pic;
    }
}
