/*
 * Holds the outcome of scoring one recording. Score, accuracy, integrity and fluency are strings
 * defaulting to "0", alongside audio and file locations, an offline flag, stress and tone ints,
 * and the RecordResult itself.
 */
package com.lanvifen.study.entity;

import com.lanvifen.engine.RecordResult;

import java.io.Serializable;

public class SpeechTempEntity implements Serializable {
    public String id = "";
    public String _from;  //0 跟读 1 听说
    public String score = "0";
    public String accuracy = "0";
    public String integrity = "0";
    public String fluency = "0";
    public String audioUrl = "";
    public String record_id = "";
    public String offlineResultPath = "";
    public String record_path; //录音文件
    public boolean offline = false;
    public int stress;
    public int tone;


    public RecordResult recordResult;

}
