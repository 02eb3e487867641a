/*
 * Plays one feedback clip after a scored recording, then hands on the waiting callback.
 * onRecordResult stores the callback weakly, queues good.mp3 or bad.wav and calls initPlayer.
 * initPlayer readies the MediaPlayer and calls playCurrent, which prepares the clip
 * asynchronously. preparedListener starts the clip, and completionListener then passes the
 * callback to requestCallback and releases the player. If the session stops first, onFinishAction
 * cancels the callback instead.
 */
package app.garsazo;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.AudioPlayer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FastReadPlayer extends GarsaZoMode {
    /**
     * Asset paths to play in order. Here it holds at most one clip, and it is rebuilt for each
     * accepted result.
     */
    public ArrayList<String> audioQueue;
    public int queueIndex;
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnCompletionListener completionListener;

    public FastReadPlayer(Activity activity, int mode, AudioPlayer audioPlayer) {
        super(activity, mode, audioPlayer);
        this.audioQueue = new ArrayList<>();
        this.queueIndex = 0;
        this.preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The shared field is tested rather than mp, so nothing starts if that field has
                // been set to null in the meantime.
                if (FastReadPlayer.this.mediaPlayer != null) {
                    FastReadPlayer.this.mediaPlayer.start();
                }

            }
        };
        this.completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Setting the field to null before handing on means a repeated completion, or one
                // after onFinishAction, finds nothing to deliver. The weak referent may already be
                // gone, in which case cb is null.
                if (FastReadPlayer.this.callback != null) {
                    GarsaZoCallback cb = FastReadPlayer.this.callback.get();
                    FastReadPlayer.this.callback = null;
                    FastReadPlayer.this.requestCallback(cb);
                    FastReadPlayer.this.releaseMediaPlayer();
                    FastReadPlayer.this.audioQueue.clear();
                }

            }
        };
    }

    @Override
    public void onFinishAction(boolean callbackEnabled) {
        if (this.callback != null) {
            // An inactive session drops the callback without calling onCancel. Only an active
            // session notifies the listener.
            if (!this.isActive) {
                this.callback = null;
                return;
            }

            GarsaZoCallback cb = this.callback.get();
            this.callback = null;
            if (cb != null) {
                cb.onCancel();
            }
        }

        this.callback = null;
    }

    @Override
    public void onRecordResult(RecordResult result, int passScore, boolean debugMode, GarsaZoCallback cb) {
        super.onRecordResult(result, passScore, debugMode, cb);
        if (this.isActive) {
            // A held callback means feedback for an earlier result has not resolved yet, so this
            // result is ignored rather than restarting playback.
            if (this.callback == null) {
                this.callback = new WeakReference<>(cb);
                this.queueIndex = 0;
                this.audioQueue.clear();
                int totalScore = result.score;
                // With passScore 60, a score of 60 queues good.mp3 and a score of 59 queues
                // bad.wav. With debugMode false the queue stays empty, so playCurrent starts
                // nothing.
                if (debugMode) {
                    if (totalScore >= passScore) {
                        this.audioQueue.add("good.mp3");
                    } else {
                        this.audioQueue.add("bad.wav");
                    }
                }

                this.initPlayer();
            }
        }
    }

    public final AssetFileDescriptor openAsset(String loc) {
        AssetFileDescriptor afd = null;

        try {
            afd = this.activity.getAssets().openFd(loc);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return afd;
    }

    public final void playCurrent() {
        if (this.isActive) {
            if (this.queueIndex >= 0 && this.queueIndex < this.audioQueue.size()) {
                try {
                    // reset puts the player back in the idle state, which setDataSource requires,
                    // even after an earlier clip.
                    this.mediaPlayer.reset();
                    // A missing asset makes openAsset return null. The next line then throws, the
                    // catch below prints the trace, and no clip plays.
                    AssetFileDescriptor afd = this.openAsset(this.audioQueue.get(this.queueIndex));
                    this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    this.mediaPlayer.setLooping(false);
                    // Playback begins in preparedListener once preparation ends, not here.
                    this.mediaPlayer.prepareAsync();
                    this.mediaPlayer.setOnPreparedListener(this.preparedListener);
                    afd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void initPlayer() {
        if (this.isActive) {
            // An existing player is reset and reused; otherwise one is created on first use.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.reset();
            } else {
                this.mediaPlayer = new MediaPlayer();
            }

            this.mediaPlayer.setOnCompletionListener(this.completionListener);
            this.playCurrent();
        }
    }

    @Override
    public void playProgress(PlayerProgressBar progressBar, String tagName, int top, int duration, boolean lastMarker, GarsaZoCallback cb) {
        // Routes this call to startPlayback(false, cb) and ignores the bar, tag and timing
        // arguments.
        this.startPlayback(false, cb);
    }

    @Override
    public void playWithBar(int progress, boolean validationData, PlayerProgressBar progressBar, String tagName, int duration, GarsaZoCallback cb) {
    }

    @Override
    public void onRecordTick(boolean flag) {
        // A record tick only ends the callback through finishCallback(false); this mode has no
        // pending/result handshake.
        this.finishCallback(false);
    }
}
