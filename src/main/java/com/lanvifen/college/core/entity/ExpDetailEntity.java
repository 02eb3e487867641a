/*
 * Holds an experience breakdown (amount added, level, current value, next level) as four strings.
 * They default to empty and are returned exactly as set, with no numeric conversion.
 */
package com.lanvifen.college.core.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ExpDetailEntity implements Serializable {
    private String add = "";
    private String level = "";
    private String current = "";
    private String nextLevel = "";

    public String getAdd() {
        return add;
    }

    public String getCurrent() {
        return current;
    }

    public String getLevel() {
        return level;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public void setAdd(@NonNull String add) {
        this.add = add;
    }

    public void setCurrent(@NonNull String current) {
        this.current = current;
    }

    public void setLevel(@NonNull String level) {
        this.level = level;
    }

    public void setNextLevel(@NonNull String nextLevel) {
        this.nextLevel = nextLevel;
    }
}
