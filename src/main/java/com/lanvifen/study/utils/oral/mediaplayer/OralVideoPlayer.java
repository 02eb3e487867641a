/*
 * Wraps one VideoView, created per player, behind the template's VideoPlayer interface. The view's
 * completion and error events, and the start and pause calls made through this class, go to a
 * single optional listener. That listener may be set at any time after construction.
 */
package com.lanvifen.study.utils.oral.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import org.jetbrains.annotations.NotNull;

import app.media.VideoPlayer;

/**
 * 口语作业模版（音标学习）的视频播放，由 VideoView 播放，标题记在视图的描述里。
 */
public class OralVideoPlayer implements VideoPlayer {
    public final VideoView videoView;
    /**
     * Null until setListener is called; every use checks it, so events that arrive before then are
     * dropped.
     */
    public VideoListener listener;

    public OralVideoPlayer(Context context) {
        videoView = new VideoView(context);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompleted();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError();
                }
                // Returning true marks the error as handled, so the VideoView does not also report
                // completion after it.
                return true;
            }
        });
    }

    @NotNull
    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public void setVideoPath(@NotNull String path, int position) {
        videoView.setVideoPath(path);
        // Seeks only for a positive position, so 0 or a negative value starts from the beginning.
        if (position > 0) {
            videoView.seekTo(position);
        }
    }

    @Override
    public void setVideoUri(@NotNull String uri) {
        videoView.setContentDescription(uri);
    }

    @Override
    public void start() {
        videoView.start();
        // onStart fires right after the start request, not when the first frame appears.
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void stop() {
        // Pausing keeps the position, and onPause is sent only if the video was actually playing.
        if (videoView.isPlaying()) {
            videoView.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void setListener(@NotNull VideoListener listener) {
        this.listener = listener;
    }
}
