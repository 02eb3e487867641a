/*
 * Gathers the values passed along for one item: a name, remote and local video and MP3 locations,
 * a composed MP3 path, and a list of TimeFragment entries. Every String starts as "" and times
 * starts as an empty list, so a fresh object never returns null.
 */
package com.lanvifen.tutor.entity;

import androidx.annotation.NonNull;

import com.lanvifen.audiocompose.decoder.TimeFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class SeldaDorPassParametersEntity implements Serializable {
    private String name = "";
    private String videoUrl = "";
    private String videoMP3 = "";
    private String videoUrlLocal = "";
    private String videoMP3Local = "";
    private String videoMP3Compose = "";
    /**
     * Serializing this object also writes each TimeFragment in times, so that type must be
     * Serializable or writing fails with NotSerializableException. getTimes returns this same
     * list, so adding to it changes this object.
     */
    private ArrayList<TimeFragment> times = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<TimeFragment> getTimes() {
        return times;
    }

    public String getVideoMP3() {
        return videoMP3;
    }

    public String getVideoMP3Compose() {
        return videoMP3Compose;
    }

    public String getVideoMP3Local() {
        return videoMP3Local;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoUrlLocal() {
        return videoUrlLocal;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setTimes(ArrayList<TimeFragment> times) {
        this.times = times;
    }

    public void setVideoMP3(@NonNull String videoMP3) {
        this.videoMP3 = videoMP3;
    }

    public void setVideoMP3Compose(@NonNull String videoMP3Compose) {
        this.videoMP3Compose = videoMP3Compose;
    }

    public void setVideoMP3Local(@NonNull String videoMP3Local) {
        this.videoMP3Local = videoMP3Local;
    }

    public void setVideoUrl(@NonNull String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoUrlLocal(@NonNull String videoUrlLocal) {
        this.videoUrlLocal = videoUrlLocal;
    }
}
