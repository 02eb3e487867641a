/*
 * One MediaPlayer, created in the constructor, is reused for every word. Each play call resets it,
 * picks a data source, installs the three listeners and prepares asynchronously. Each path through
 * play ends by sending a message to the handler passed to the latest play call. The remote flag
 * set by setRemote decides the source for all later play calls until it is changed. release is the
 * final call; after it the player field is null.
 */
package app.common.college.module.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import app.main.common.config.StoragePaths;
import app.util2.FileUtil2;
import app.util2.Logger3;

/**
 * Plays a quiz word's audio and tells the screen through its handler: 56 when playback starts, 55
 * when it ends or fails. A remote source is a URL (its copy in the sound folder is played when
 * present); otherwise the source is a file in the sound folder.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private boolean remote;

    public AudioPlayer(Handler handler, Context context) {
        this.handler = handler;
        mediaPlayer = new MediaPlayer();
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void play(Handler handler, String source) {
        this.handler = handler;
        try {
            // reset returns the player to idle, which setDataSource needs when an earlier call
            // left it prepared, playing or stopped.
            mediaPlayer.reset();
            String local = StoragePaths.getInstance().getSoundDir() + FileUtil2.getUrlFileName(source);
            // A remote source is streamed from its URL only when the sound folder has no file
            // under the name getUrlFileName gives for it; otherwise that local copy is played.
            if (remote && !FileUtil2.fileExists(local)) {
                mediaPlayer.setDataSource(source);
            } else {
                // A non-remote source is appended to the sound folder path as it stands, as a name
                // relative to that folder.
                mediaPlayer.setDataSource(remote ? local : StoragePaths.getInstance().getSoundDir() + source);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    send(56);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    send(55);
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, and the screen gets one 55 rather than two.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    send(55);
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger3.error(TAG, "play: " + e);
            send(55);
        }
    }

    public void stop() {
        try {
            // A playing player is stopped, and the next play call's reset works from that state; a
            // player in any other state is reset to idle.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            } else if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            Logger3.error(TAG, "stop: " + e);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A null handler drops the message instead of failing.
     */
    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
