/*
 * Callbacks a loader reports to: load success, readiness to play, failure and a back event.
 */
package video.listener;

/**
 * 视频加载情况
 */
public interface VideoLoadListener {

    /**
     * 加载成功
     */
    void onVideoLoadComplete();

    /**
     * 视频准备播放
     */
    void onVideoPrepared();

    /**
     * 加载失败
     */
    void onVideoLoadFailed();

    void onVideoLoadBack();
}
