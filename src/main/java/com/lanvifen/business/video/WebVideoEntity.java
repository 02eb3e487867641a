/*
 * Data parsed by DubbingPlayerMuxerWrapper from JSON; type "2" selects dubbed playback, and each
 * sentence names a clip URL with start and duration as strings, which the wrapper reads as ints.
 */
package com.lanvifen.business.video;

import java.util.ArrayList;

public class WebVideoEntity {

    /**
     * 这是合成视频的id用来区分是否使用同一个合成
     */
    public String id = "";
    /**
     * 1播放原音2播放配音
     */
    public String type = "1";
    /**
     * 合成音频,或整体音频
     */
    public String compoundAudio = "";
    /**
     * 合成视频
     */
    public String compoundVideo = "";
    /**
     * 视频url
     */
    public String video = "";
    /**
     * mp3背景
     */
    public String videoBg = "";
    /**
     * 视频封面url
     */
    public String videoImg = "";
    /**
     * 音频数组
     */
    public ArrayList<AudioRecord> sentence = new ArrayList<>();

    public class AudioRecord {
        public String id;
        public String text;
        public String audioUrl;
        public String start;
        public String duration;

        // 本地数据
        public String localAudio;
    }
}
