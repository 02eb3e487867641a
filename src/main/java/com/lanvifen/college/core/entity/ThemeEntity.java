package com.lanvifen.college.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One section (theme) of a college level (/student/college/getpointsinfo, LevelEntity.themees):
 * its lock state ("0" is open), rewards, word counts and its detail entries.
 */
public class ThemeEntity implements Serializable {
    private String levelName = "";
    private String isLocked = "";
    private String environment_num = "";
    private String exp = "";
    private String word_num = "";
    private String key_word_num = "";
    private List<ThemeDetailsEntity> list = new ArrayList<>();

    public String getLevelName() {
        return levelName;
    }

    public String getIsLocked() {
        return isLocked;
    }

    public String getEnvironment_num() {
        return environment_num;
    }

    public String getExp() {
        return exp;
    }

    public String getWord_num() {
        return word_num;
    }

    public String getKey_word_num() {
        return key_word_num;
    }

    public List<ThemeDetailsEntity> getList() {
        return list;
    }
}
