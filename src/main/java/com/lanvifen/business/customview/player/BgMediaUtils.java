/*
 * Wraps one MediaPlayer for background audio. The player is a static field, so all instances share
 * it, and building an instance with a non-null context releases the previous player.
 * playDataSource resets the player, sets the path and prepares it asynchronously, then seeks to
 * the start offset and plays once prepared unless suppressStart is set. Errors are logged rather
 * than thrown, and stop replaces the player if stopping fails.
 */
package com.lanvifen.business.customview.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.lanvifen.lanvifen_race.utils.Logger;

public class BgMediaUtils {

    /**
     * Static and therefore shared: any instance's recreatePlayer or constructor replaces the
     * player that every other instance uses.
     */
    public static MediaPlayer player;
    public boolean hintEnabled = true;
    public boolean suppressStart;
    /**
     * Counts playDataSource failures for this instance, and this class never resets it. A failure
     * retries only while the count is below 5. For example, failures 1 through 4 each retry, and
     * the fifth does not.
     */
    public int errorCount = 0;

    public BgMediaUtils(Context context) {
        if (context == null)
            return;
        try {
            suppressStart = false;
            if (player != null)
                player.release();
            try {
                player = new MediaPlayer();
            } catch (Exception e) {
                player = new MediaPlayer();
            }
            // Returning false means the error is not handled here, so MediaPlayer goes on to call
            // its completion listener.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        if (hintEnabled)
                            Logger.error("MediaUtilsAnother", "mIshint——>" + hintEnabled);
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

    /**
     * The old player is released before the reference is dropped so its native resources are
     * freed. The new player gets none of the listeners set elsewhere in this class.
     */
    public final void recreatePlayer() {
        player.release();
        player = null;
        player = new MediaPlayer();
    }

    public void playDataSource(String playPath, int start) {
        try {
            player.reset();
            player.setDataSource(playPath);
            // prepareAsync returns at once. Seeking and starting happen in the prepared callback,
            // where a suppressStart that is true by then cancels playback. start is used as the
            // seek offset in milliseconds.
            player.prepareAsync();
            Logger.error("MediaUtilsAnother", "playDataSource——>prepareAsync over");
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (suppressStart)
                        return;
                    Logger.error("MediaUtilsAnother", "playDataSource——>setOnPreparedListener start=" + start);
                    player.seekTo(start);
                    player.start();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.error("MediaUtilsAnother", "playDataSource——>setOnCompletionListener");
                }
            });
        } catch (Exception e) {
            // On failure the path is set again and playDataSource calls itself with the same
            // arguments, subject to the errorCount limit.
            errorCount++;
            Logger.error("MediaUtilsAnother", "playDataSource——>e=" + e.toString() + "——>num=" + errorCount);
            if (errorCount < 5) {
                setDataSource(playPath);
                playDataSource(playPath, start);
            }
        }
    }


    /**
     * Leaves the player with a data source but not prepared. A null player makes this a no-op, and
     * failures are only logged.
     */
    public void setDataSource(String path) {
        if (player == null)
            return;
        try {
            player.reset();
            Logger.error("MediaUtilsAnother", "setDataSource——>path=" + path);
            player.setDataSource(path);
            Logger.error("MediaUtilsAnother", "setDataSource——>path over");
        } catch (Exception e) {
            Logger.error("MediaUtilsAnother", "setDataSource——>e=" + e.toString());
        }
    }

    public void stop() {
        if (player == null)
            return;
        try {
            // stop is called only while playing. Any exception is taken to mean the player is in a
            // bad state, so it is released and replaced.
            if (player.isPlaying()) {
                player.stop();
                Logger.error("MediaUtilsAnother", "stop——>over");
            }
        } catch (Exception e) {
            recreatePlayer();
            Logger.error("MediaUtilsAnother", "stop——>asynCode");
        }
    }

}
