/*
 * A serializable level result that holds a flag, the new level text, and a list of level ranges.
 * The text and the list start empty rather than null.
 */
package com.lanvifen.user.core.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RiseEntity implements Serializable{

    private boolean isRiseLevel;
    private String riseLevel = "";
    private ArrayList<RiseLeveConfigEntity> leveConfig = new ArrayList<>();


    public ArrayList<RiseLeveConfigEntity> getLeveConfig() {
        return leveConfig;
    }

    public String getRiseLevel() {
        return riseLevel;
    }

    public boolean isRiseLevel() {
        return isRiseLevel;
    }


    public void setLeveConfig(ArrayList<RiseLeveConfigEntity> leveConfig) {
        // Stores the given list reference as it is, so passing null makes getLeveConfig return
        // null.
        this.leveConfig = leveConfig;
    }

    /**
     * The argument type picks the overload: a boolean sets the flag read by isRiseLevel, and a
     * String sets the level text.
     */
    public void setRiseLevel(boolean riseLevel) {
        isRiseLevel = riseLevel;
    }

    public void setRiseLevel(String riseLevel) {
        this.riseLevel = riseLevel;
    }
}
