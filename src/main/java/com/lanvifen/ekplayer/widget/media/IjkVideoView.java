/*
 * Keeps one IjkMediaPlayer at a time and draws it on the SurfaceView that the constructor adds as
 * the only child. setVideoPath stores the path and calls openVideo, which releases any old player,
 * builds a new one with its listeners and starts asynchronous preparation. Two fields track state:
 * currentState is where the player actually is, and targetState is what callers asked for. A
 * start() or seekTo() made before preparation ends is recorded and replayed in the prepared
 * callback. Both the surface callback and openVideo attach the display, so whichever of surface
 * and player arrives second makes the link.
 */
package com.lanvifen.ekplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view of the ekplayer: plays a path through an IjkMediaPlayer onto a SurfaceView, and
 * passes the player's prepared, completion and error events to the listeners set on it.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * Values of currentState and targetState; isInPlaybackState rejects ERROR, IDLE and PREPARING,
     * so only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED let callers start, seek or read
     * times.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * currentState follows the player's callbacks, while targetState holds the caller's last
     * request so the prepared callback can honour it.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private String path;
    private IMediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * Updated by the buffering callback and reset to 0 for each new source in openVideo.
     */
    private int bufferPercentage;
    /**
     * Seek in milliseconds to apply once prepared; 0 also means no pending seek, so a pending seek
     * to 0 is not replayed.
     */
    private long seekWhenPrepared;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        // The surface can be created before or after the player exists, so both cases attach the
        // display.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Unbinds the player from the destroyed surface; a later surfaceCreated binds the
                // new holder.
                surfaceHolder = null;
                if (mediaPlayer != null) mediaPlayer.setDisplay(null);
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        this.path = path;
        // A new path drops any seek still pending from the previous video.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (path == null) return;
        // Passing false keeps targetState, so a start() called before setVideoPath still plays
        // once the new player is prepared.
        release(false);
        try {
            mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Order matters: the outside listener runs first, then the pending seek, then
                    // the pending start. The seek works here because PREPARED counts as a playback
                    // state.
                    currentState = STATE_PREPARED;
                    if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
                    if (seekWhenPrepared != 0) seekTo((int) seekWhenPrepared);
                    // targetState is PLAYING only if start() was called while preparing and no
                    // pause() came after it.
                    if (targetState == STATE_PLAYING) start();
                }
            });
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // PLAYBACK_COMPLETED still counts as a playback state, so start() can replay
                    // without reopening.
                    currentState = STATE_PLAYBACK_COMPLETED;
                    targetState = STATE_PLAYBACK_COMPLETED;
                    if (onCompletionListener != null) onCompletionListener.onCompletion(mp);
                }
            });
            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    currentState = STATE_ERROR;
                    targetState = STATE_ERROR;
                    // Returns false when no outside listener is set.
                    return onErrorListener != null && onErrorListener.onError(mp, what, extra);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                }
            });
            bufferPercentage = 0;
            mediaPlayer.setDataSource(path);
            // If the surface does not exist yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
            // State is set only after prepareAsync returns; if any earlier call throws, the catch
            // sets ERROR instead.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // mediaPlayer here is the new player, or null if its constructor threw.
            if (onErrorListener != null) onErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * When not ready, only the request is stored, and the prepared callback calls start() again.
     */
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // targetState becomes PAUSED even when nothing is playing, which cancels a start still
        // pending during preparation.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        // Before preparation, the position is stored and applied by the prepared callback. A later
        // call replaces an earlier one.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getDuration() {
        // Not-ready values differ: duration reports -1 while position reports 0.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    public boolean canPause() {
        return isInPlaybackState();
    }

    public boolean canSeekForward() {
        return isInPlaybackState();
    }

    /**
     * The view the video is drawn on: 0 none (the surface is hidden), else the SurfaceView.
     */
    public void setRender(int render) {
        // Child 0 is the SurfaceView added in the constructor; render 0 hides it, and any other
        // value shows it.
        if (getChildCount() > 0) {
            getChildAt(0).setVisibility(render == 0 ? GONE : VISIBLE);
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Unlike release, this stops before releasing and always clears targetState.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /** Releases the player; with clearTargetState a pending start is dropped too. */
    public void release(boolean clearTargetState) {
        // reset then release; currentState returns to IDLE, so every playback call becomes a no-op
        // until openVideo runs again.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) targetState = STATE_IDLE;
        }
    }

    public void releaseWithoutStop() {
        // Only detaches the display; the player, its state and playback are left unchanged.
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }

    /** Playing on in the background (without the view) is not enabled in this player. */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
    }

    public void stopBackgroundPlay() {
    }
}
