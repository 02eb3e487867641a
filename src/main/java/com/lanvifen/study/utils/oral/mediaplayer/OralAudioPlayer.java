/*
 * Adapts the template's AudioPlayer calls onto one MediaController. All three play methods call
 * the same controller.play, passing either a resource id with an empty url or a url with resource
 * id 0. Each wraps the caller's PlaybackCallback in a new ProgressAdapter.
 */
package com.lanvifen.study.utils.oral.mediaplayer;

import com.lanvifen.draveto.plugin.player.PlayType;

import org.jetbrains.annotations.NotNull;

import app.media.AudioPlayer;

/**
 * 口语作业模版的音频播放：原音、录音与提示音都由 MediaController 播放。
 */
public class OralAudioPlayer implements AudioPlayer {
    public final MediaController controller = new MediaController();

    /** 从 start 起播放 duration 毫秒；duration 为 0 时播到结尾 */
    @Override
    public void play(@NotNull String bgUrl, int start, int duration, @NotNull PlayType type, @NotNull PlaybackCallback callback) {
        controller.play(0, bgUrl, start, duration, type, new ProgressAdapter(callback));
    }

    @Override
    public void playResource(int resId, @NotNull PlayType type, @NotNull PlaybackCallback callback) {
        // Passes start 0 and duration 0, which by play()'s rule means from the beginning to the
        // end; playUrl below does the same.
        controller.play(resId, "", 0, 0, type, new ProgressAdapter(callback));
    }

    @Override
    public void playUrl(@NotNull String url, @NotNull PlayType type, @NotNull PlaybackCallback callback) {
        controller.play(0, url, 0, 0, type, new ProgressAdapter(callback));
    }

    @Override
    public boolean isPlaying() {
        return controller.isPlaying();
    }

    @Override
    public void stop() {
        controller.stop();
    }

    @Override
    public void release() {
        // Does the same as stop; the controller field stays in place for later plays.
        controller.stop();
    }

    /**
     * Only progress, finish and failure reach the caller; the duration and start events are
     * dropped.
     */
    public static class ProgressAdapter implements MediaController.ProgressCallback {
        public final PlaybackCallback callback;

        public ProgressAdapter(PlaybackCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onProgress(float progress) {
            callback.onProgress(progress);
        }

        @Override
        public void onDuration(int duration) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            callback.onFinish();
        }

        @Override
        public void onFailure(int code, @NotNull Exception e) {
            // A failure without a message is reported by its code, so code 3 with a null message
            // becomes "3".
            callback.onError(e.getMessage() == null ? String.valueOf(code) : e.getMessage());
        }
    }
}
