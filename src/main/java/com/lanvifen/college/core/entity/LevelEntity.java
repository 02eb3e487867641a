/*
 * Holds a theme's level data as strings, plus a list of ThemeEntity children. The getters for
 * totals, curProgress, aveGread, count and progress pass the stored text to ValueUtil.toInt with
 * fallback 0 and turn the int back into a string. The other getters return their fields as set,
 * and getThemees also swaps a null list for an empty one.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import app.util2.ValueUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LevelEntity implements Serializable {
    private String themeid = "";
    private String themeName = "";
    private String themeNameEng = "";
    private String themePic = "";
    private String totals = "";
    private String curProgress = "";
    private String levels = "";
    private String aveGread = "";
    private String themeStues = "";
    private String attribute = "";
    /**
     * progress is the only field here that starts at "0" rather than empty.
     */
    private String progress = "0";
    private String count = "";
    /**
     * Holds a local address for the theme. getLocaUrl returns it exactly as set.
     */
    private String locaUrl = "";//本地地址存储字段
    private List<ThemeEntity> themees = new ArrayList<>();

    public String getAttribute() {
        return attribute;
    }

    public String getAveGread() {
        // Round-trips through int: the field is parsed with fallback 0 and rebuilt with
        // String.valueOf, so the caller always gets an int's decimal form rather than the stored
        // text itself.
        return String.valueOf(ValueUtil.toInt(aveGread, 0));
    }

    public String getCount() {
        return String.valueOf(ValueUtil.toInt(count, 0));
    }

    public String getCurProgress() {
        return String.valueOf(ValueUtil.toInt(curProgress, 0));
    }

    /**
     * Unlike the counters around it, levels is not passed through toInt, so it comes back exactly
     * as stored.
     */
    public String getLevels() {
        return levels;
    }

    public String getLocaUrl() {
        return locaUrl;
    }

    public String getProgress() {
        return String.valueOf(ValueUtil.toInt(progress, 0));
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemeNameEng() {
        return themeNameEng;
    }

    public String getThemePic() {
        return themePic;
    }

    public String getThemeStues() {
        return themeStues;
    }

    public List<ThemeEntity> getThemees() {
        // The setter is marked @NonNull, but a runtime null or deserialization can still leave
        // this field null. The getter therefore stores a new empty list in the field before
        // returning it.
        if (themees == null) themees = new ArrayList<>();
        return themees;
    }

    public String getThemeid() {
        return themeid;
    }

    public String getTotals() {
        return String.valueOf(ValueUtil.toInt(totals, 0));
    }

    public void setAttribute(@NonNull String attribute) {
        this.attribute = attribute;
    }

    public void setAveGread(@NonNull String aveGread) {
        this.aveGread = aveGread;
    }

    public void setCount(@NonNull String count) {
        this.count = count;
    }

    public void setCurProgress(@NonNull String curProgress) {
        this.curProgress = curProgress;
    }

    public void setLevels(@NonNull String levels) {
        this.levels = levels;
    }

    public void setLocaUrl(@NonNull String locaUrl) {
        this.locaUrl = locaUrl;
    }

    public void setProgress(@NonNull String progress) {
        this.progress = progress;
    }

    public void setThemeName(@NonNull String themeName) {
        this.themeName = themeName;
    }

    public void setThemeNameEng(@NonNull String themeNameEng) {
        this.themeNameEng = themeNameEng;
    }

    public void setThemePic(@NonNull String themePic) {
        this.themePic = themePic;
    }

    public void setThemeStues(@NonNull String themeStues) {
        this.themeStues = themeStues;
    }

    public void setThemees(@NonNull List<ThemeEntity> themees) {
        this.themees = themees;
    }

    public void setThemeid(@NonNull String themeid) {
        this.themeid = themeid;
    }

    public void setTotals(@NonNull String totals) {
        this.totals = totals;
    }
}
