package app.media;

import com.lanvifen.draveto.plugin.player.PlayType;

import org.jetbrains.annotations.NotNull;

/**
 * 音频播放抽象接口
 * <p>屏蔽具体播放器实现</p>
 */
public interface AudioPlayer {

    /** 播放进度回调 */
    public interface PlaybackCallback {

        /**
         * The interface fixes no range or unit for progress and no calling thread for any
         * callback. These are left to each implementation.
         */
        void onFinish();

        void onError(@NotNull String errorMsg);

        void onProgress(float progress);

    }

    /**
     * 按时间段播放
     *
     * @param bgUrl 音频地址
     * @param start 起始时间
     * @param end   结束时间
     * @param type  播放类型
     * @param callback 回调
     */
    void play(@NotNull String bgUrl, int start, int end, @NotNull PlayType type, @NotNull PlaybackCallback callback);

    /** 播放资源 */
    void playResource(int resId, @NotNull PlayType type, @NotNull PlaybackCallback callback);

    /** 播放URL */
    void playUrl(@NotNull String url, @NotNull PlayType type, @NotNull PlaybackCallback callback);

    /** 是否在播放 */
    boolean isPlaying();

    /** 停止播放 */
    void stop();

    /** 释放资源 */
    void release();

}
