/*
 * Groups daily and development task lists. Each setter turns a null list into a new empty one, but
 * the fields themselves start null, so a getter returns null until its setter has run.
 */
package com.lanvifen.college.core.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EkTaskListEntity implements Serializable {

    private List<EkTaskEntity> dailyTasks;
    private List<EkTaskEntity> developmentTasks;

    public List<EkTaskEntity> getDailyTasks() {
        return dailyTasks;
    }

    public List<EkTaskEntity> getDevelopmentTasks() {
        return developmentTasks;
    }

    public void setDailyTasks(List<EkTaskEntity> dailyTasks) {
        this.dailyTasks = dailyTasks == null ? new ArrayList<>() : dailyTasks;
    }

    public void setDevelopmentTasks(List<EkTaskEntity> developmentTasks) {
        this.developmentTasks = developmentTasks == null ? new ArrayList<>() : developmentTasks;
    }
}
