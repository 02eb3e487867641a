/*
 * Wraps a MediaPlayer held in a static field, so all instances share it and each new instance
 * releases the player made by the one before. Callers set a source with setDataSource and then
 * call playDataSource, which prepares asynchronously, seeks to the start offset and plays. A
 * failed prepare is retried after a reset. A stop or pause that throws replaces the player through
 * asynCode.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaUtilsAnother {
    private static final String TAG = "MediaUtilsAnother";
    private Context mcontext;
    private boolean mIshint = true;             // 要错提示
    public static MediaPlayer mediaPlayer;
    /**
     * Counts failed playDataSource attempts over the instance's life. Only the constructor sets it
     * back to 0.
     */
    public int num;      //重置次数

    public MediaUtilsAnother(Context context) {
        num = 0;
        if (context == null) {
            return;
        }
        try {
            mcontext = context;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            try {
                mediaPlayer = new MediaPlayer();
            } catch (Exception e) {
                mediaPlayer = new MediaPlayer();
            }
            // Only logs. Returning false lets MediaPlayer go on to its completion listener, which
            // here also only logs.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        if (mIshint) {
                            Logger.e(TAG, "mIshint——>" + mIshint);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mediaPlayer == null) return;
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                Logger.e(TAG, "stop——>over");
            }
        } catch (Exception e) {
            asynCode();
            Logger.e(TAG, "stop——>asynCode");
        }
    }

    public void pause() {
        if (mediaPlayer == null) return;
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                Logger.e(TAG, "pause——>over");
            }
        } catch (Exception e) {
            asynCode();
            Logger.e(TAG, "pause——>asynCode");
        }
    }

    public void setDataSource(String path) {
        // Exceptions from reset or setDataSource are logged and swallowed. A bad path therefore
        // shows up only later, when prepareAsync throws in playDataSource.
        if (mediaPlayer == null) return;
        try {
            mediaPlayer.reset();
            Logger.e(TAG, "setDataSource——>path=" + path);
            mediaPlayer.setDataSource(path);
            Logger.e(TAG, "setDataSource——>path over");
        } catch (Exception e) {
            Logger.e(TAG, "setDataSource——>e=" + e.toString());
        }
    }

    public int getAudioCurrentPosition() {
        // Requires a non-null player. The position is in milliseconds.
        return mediaPlayer.getCurrentPosition();
    }

    //异步加载
    public void playDataSource(final String path, final int start) {
        try {
            mediaPlayer.prepareAsync();
            Logger.e(TAG, "playDataSource——>prepareAsync over");
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.e(TAG, "playDataSource——>setOnPreparedListener start=" + start);
                    // start is an offset in milliseconds, and seeking before start makes playback
                    // begin there; for example, 3000 skips the first three seconds.
                    mediaPlayer.seekTo(start);
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.e(TAG, "playDataSource——>setOnCompletionListener");
                }
            });
        } catch (Exception e) {
            num++;
            Logger.e(TAG, "playDataSource——>e=" + e.toString() + "——>num=" + num);
            // Each failure resets the player through setDataSource and prepares it again through a
            // recursive call. Counting from 0, failures 1 to 4 retry and the fifth stops, so there
            // are at most five attempts.
            if (num < 5) {
                setDataSource(path);
                playDataSource(path, start);
            }
        }
    }

    private void asynCode() {
        // The fresh player has no listeners. playDataSource sets its own on each call, but the
        // constructor's error listener is not restored.
        mediaPlayer.release();
        mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
    }
}
