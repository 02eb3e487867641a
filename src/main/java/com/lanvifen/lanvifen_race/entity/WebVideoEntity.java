/*
 * Holds the fields for one web video: the audio, video, background and image sources, layout sizes
 * kept as strings, and the list of timed sentence recordings.
 */
package com.lanvifen.lanvifen_race.entity;

import java.util.ArrayList;

public class WebVideoEntity {

    public String id="";
    public String type="1";
    public String compoundAudio="";
    public String compoundVideo="";
    public String videoBg="";
    public String video="";
    public String videoImg="";
    public String imgTop="";
    public String screenHeight="";
    public String imgHeight="";
    public ArrayList<AudioRecord> sentence;
    public WebVideoEntity(){
        sentence=new ArrayList<>();

    }
    /**
     * A non-static inner class, so each instance needs an enclosing WebVideoEntity (outer.new
     * AudioRecord()).
     */
    public class AudioRecord{
        public String id;
        public String text;
        public  String duration;
        public  String start;
        public  String audioUrl;
        public  String localAudio;
    }
}
