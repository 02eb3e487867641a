/*
 * Holds a page's playStatus request (the audio src and the callback to answer) and the reply for
 * that src: whether it is playing and its duration.
 */
package com.lanvifen.ekwplugins.jsbridge.mediaplayer4js;

/**
 * Answer to the page's playStatus request.
 */
public class EkwPlayStatusData {

    public static class EkwPlayStatusReq {
        public String src;
        public String callBack;
    }

    public String src;
    public boolean isPlaying;
    public int duration;

    public EkwPlayStatusData(String src, boolean isPlaying, int duration) {
        this.src = src;
        this.isPlaying = isPlaying;
        this.duration = duration;
    }
}
