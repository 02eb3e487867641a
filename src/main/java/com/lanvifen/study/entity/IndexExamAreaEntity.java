package com.lanvifen.study.entity;

/**
 * One entry of the home exam area ("中高考专区"): type "1" is the exercise entry, others the exam entry.
 */
public class IndexExamAreaEntity {

    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
