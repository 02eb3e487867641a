package com.lanvifen.college.core.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A college ranking (/student/college/getrank): the class, school or country list, whichever the
 * rankType asked for, and the student's own place in it.
 */
public class RankEntity implements Serializable {
    private List<RankPartEntity> classes;
    private List<RankPartEntity> school;
    private List<RankPartEntity> coutry;
    private String myclasses = "";
    private String myschool = "";
    private String mycontry = "";

    public List<RankPartEntity> getClasses() {
        return classes;
    }

    public List<RankPartEntity> getSchool() {
        return school;
    }

    public List<RankPartEntity> getCoutry() {
        return coutry;
    }

    public String getMyclasses() {
        return myclasses;
    }

    public String getMyschool() {
        return myschool;
    }

    public String getMycontry() {
        return mycontry;
    }
}
