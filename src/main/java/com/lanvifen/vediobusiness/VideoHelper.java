/*
 * Wraps an InlinePlayerController around a container view and relays the controller's host
 * callbacks to an optional VideoLoadListener. The constructor creates the controller at once, so
 * the chained setters configure a controller that already exists. start, pause, prepare and
 * release forward straight to it. The callbacks are remapped: onPaused reports
 * onVideoLoadComplete, onStopped reports onVideoLoadBack, and onFullScreenRequested reports
 * onVideoLoadFailed.
 */
package com.lanvifen.vediobusiness;

import android.view.ViewGroup;

import app.util2.CollectionUtils;
import video.listener.VideoLoadListener;
import video.dialog.InlinePlayerController;

/**
 * VideoView 加载模块视频时的助手类
 */
public class VideoHelper implements InlinePlayerController.PlayerHost {

    public InlinePlayerController player;
    public VideoLoadListener listener;
    public ViewGroup container;
    public String url;

    public VideoHelper(ViewGroup container) {
        this.container = container;
        init();
    }

    @Override
    public void onPaused() {
        if (listener != null) listener.onVideoLoadComplete();
    }

    @Override
    public void onStopped() {
        if (listener != null) listener.onVideoLoadBack();
    }

    @Override
    public void onVideoPrepared() {
        if (listener != null) listener.onVideoPrepared();
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void onFullScreenRequested() {
        if (listener != null) listener.onVideoLoadFailed();
    }

    public void pause() {
        player.pauseIfPlaying();
    }

    /**
     * Called from the constructor while url and listener are still null. The failure report can
     * therefore only fire if init is called again after setListener.
     */
    public void init() {
        player = new InlinePlayerController(this);
        // report failure right away when no url has been set
        if (CollectionUtils.isEmpty(url) && listener != null) {
            listener.onVideoLoadFailed();
        }
    }

    public void start() {
        player.resumePlayback();
    }

    public void release() {
        player.release();
    }

    /**
     * 根据不同情况设置自动播放
     *
     * @param autoPlay 是否自动播放动画
     * @return this
     */
    public VideoHelper setAutoPlay(boolean autoPlay) {
        // The inner player may not exist yet. In that case the flag is dropped rather than stored
        // for later.
        if (player != null && player.player != null) player.player.autoPlay = autoPlay;
        return this;
    }

    public VideoHelper setLoadStrategy(LoadStrategy strategy) {
        if (player != null) player.applyLoadStrategy(strategy);
        return this;
    }

    public VideoHelper setListener(VideoLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public VideoHelper setUrl(String url) {
        this.url = url;
        // The url is kept in a field, and is also handed to the controller right away when one
        // exists.
        if (player != null) player.setVideoPath2(url);
        return this;
    }

    public VideoHelper prepare() {
        // Preparing here means stopping any current playback through the controller.
        if (player != null) player.stopPlayback();
        return this;
    }

    public enum LoadStrategy {
        loadDefault,
        loadNetWork,
        loadLocalOnly
    }
}
