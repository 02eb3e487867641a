/*
 * A serializable record with public fields: a model type and id, compound audio and video strings,
 * and a list of SubmitRecordEntity entries.
 */
package com.lanvifen.lanvifen_race.utils;

import com.lanvifen.lanvifen_race.entity.SubmitRecordEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class RaceDubbingEntity implements Serializable {
    public  String               model_type;
    public  String               model_id;

    public String compoundAudio;
    public String compoundVideo;

    public ArrayList<SubmitRecordEntity> ques_list;
}
