/*
 * Public-field holder for one speech assessment: the score fields start as "0", ids and paths as
 * "", online_speech as true, tone and stress as 0, and recordResult and _from as null.
 */
package com.lanvifen.tutor.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;

public class TutorSpeechTempEntity implements Serializable {

    public String id = "";
    public RecordResult recordResult;
    public String score = "0";
    public String accuracy = "0";
    public String integrity = "0";
    public String fluency = "0";
    public String audioUrl = "";
    public String _from;
    public String record_id = "";
    public String offlineResultPath = "";
    public boolean online_speech = true;  //在线评测
    public String record_path = "";
    public int tone;
    public int stress;

}
