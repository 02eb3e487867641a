package com.lanvifen.college.core.entity;

import java.io.Serializable;

/**
 * The score part of a college result (ResultEKConEntity.scoreDetail).
 */
public class ScoreDetailsEntity implements Serializable {
    private String score = "";

    public String getScore() {
        return score;
    }
}
