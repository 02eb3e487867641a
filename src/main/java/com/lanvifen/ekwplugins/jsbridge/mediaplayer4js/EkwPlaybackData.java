package com.lanvifen.ekwplugins.jsbridge.mediaplayer4js;

/**
 * A player's state sent to the page: status "playing", "paused", "ended" or "error".
 */
public class EkwPlaybackData {

    /**
     * The page's playAudio request.
     */
    public static class EkwPlayData {
        public String run;              // "play", or anything else to pause
        public String src;
        public double seekTime;         // ms
        public boolean newPlayer;
        public String callBack;
        public boolean pauseOthers;
        public boolean needDetails;     // 播放进度回调
        public boolean loop;
        public boolean playLocalFile;
    }

    public String status;
    public String src;
    public String errMsg;
    public long duration;
    public long progress;

    public EkwPlaybackData(String status, String src) {
        this.status = status;
        this.src = src;
    }

    public EkwPlaybackData(String status, String src, String errMsg) {
        this(status, src);
        this.errMsg = errMsg;
    }
}
