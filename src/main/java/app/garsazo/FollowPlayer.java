/*
 * Plays a short sequence of feedback clips after a scored recording, then hands on the waiting
 * callback. onRecordResult stores the callback weakly, fills audioQueue by score band and calls
 * initPlayer. Each clip is started by preparedListener. completionListener either moves queueIndex
 * to the next clip or, after the last one, passes the callback to requestCallback and releases the
 * player. TutorState.mode picks the asset folder, and the shared TutorState.recording flag changes
 * which clip a zero score gets.
 */
package app.garsazo;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.AudioPlayer;

import tutor.state.TutorState;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class FollowPlayer extends GarsaZoMode {
    public ArrayList<String> audioQueue = new ArrayList<>();
    public int queueIndex = 0;
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (FollowPlayer.this.mediaPlayer != null) {
                FollowPlayer.this.mediaPlayer.start();
            }

        }
    };
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Completions after the session goes inactive are ignored, and the queue and callback
            // are left as they are.
            if (!FollowPlayer.this.isActive) {
            } else {
                // The callback is delivered at most once because the field is set to null first.
                // With two clips queued, the first completion moves to index 1 and the second
                // delivers.
                if (FollowPlayer.this.queueIndex == FollowPlayer.this.audioQueue.size() - 1) {
                    if (FollowPlayer.this.callback != null) {
                        GarsaZoCallback cb = FollowPlayer.this.callback.get();
                        FollowPlayer.this.callback = null;
                        FollowPlayer.this.requestCallback(cb);
                    }

                    FollowPlayer.this.releaseMediaPlayer();
                    FollowPlayer.this.audioQueue.clear();
                } else if (FollowPlayer.this.queueIndex < FollowPlayer.this.audioQueue.size() - 1) {
                    FollowPlayer.this.queueIndex++;
                    FollowPlayer.this.playCurrent();
                }

            }
        }
    };

    public FollowPlayer(Activity activity, int stage, AudioPlayer audioPlayer) {
        super(activity, stage, audioPlayer);
    }

    @Override
    public void onFinishAction(boolean callbackEnabled) {
        if (this.callback != null) {
            // An inactive stop keeps the callback set. While it stays set, onRecordResult ignores
            // new results.
            if (!this.isActive) {
                return;
            }

            GarsaZoCallback cb = this.callback.get();
            this.callback = null;
            if (cb != null) {
                cb.onCancel();
            }
        }

    }

    @Override
    public void playProgress(PlayerProgressBar progressBar, String tagName, int top, int duration, boolean lastMarker, GarsaZoCallback cb) {
        this.playWithProgressBar(progressBar, tagName, top, duration, lastMarker, cb);
    }

    @Override
    public void playWithBar(int progress, boolean validationData, PlayerProgressBar progressBar, String tagName, int duration, GarsaZoCallback cb) {
    }

    @Override
    public void onRecordResult(RecordResult result, int passScore, boolean debugMode, GarsaZoCallback cb) {
        super.onRecordResult(result, passScore, debugMode, cb);
        if (this.isActive) {
            // A held callback means earlier feedback has not finished, so a new result is ignored.
            if (this.callback == null) {
                this.callback = new WeakReference<>(cb);
                this.queueIndex = 0;
                this.audioQueue.clear();
                int totalScore = result.score;
                int randomFile;
                // Score bands: 0 gets bad.wav plus a mode clip. 100 and 90–99 each get good.mp3
                // plus one of two clips chosen at random. From passScore up to 89 gets only
                // good.mp3, and between 0 and passScore gets bad.wav plus 28.mp3. With passScore
                // 60, a score of 75 queues only good.mp3 and a score of 40 queues bad.wav and
                // mode/28.mp3. A negative score, or debugMode false, leaves the queue empty.
                if (debugMode) {
                    Random rand = new Random();
                    boolean noScore = totalScore == 0;
                    if (noScore) {
                        this.audioQueue.add("bad.wav");
                        // The first zero score gets 29.mp3 and sets TutorState.recording. Every
                        // later zero score gets 30.mp3 while that flag stays set.
                        if (TutorState.recording) {
                            this.audioQueue.add(TutorState.mode + "/30.mp3");
                        } else {
                            this.audioQueue.add(TutorState.mode + "/29.mp3");
                        }

                        TutorState.recording = true;
                    } else if (totalScore == 100) {
                        this.audioQueue.add("good.mp3");
                        // nextInt(2) returns 0 or 1, so randomFile is 1 or 2 with equal odds.
                        randomFile = rand.nextInt(2) + 1;
                        if (randomFile == 1) {
                            this.audioQueue.add(TutorState.mode + "/23.mp3");
                        } else {
                            this.audioQueue.add(TutorState.mode + "/24.mp3");
                        }
                    } else if (totalScore >= 90 && totalScore <= 99) {
                        this.audioQueue.add("good.mp3");
                        randomFile = rand.nextInt(2) + 1;
                        if (randomFile == 1) {
                            this.audioQueue.add(TutorState.mode + "/25.mp3");
                        } else {
                            this.audioQueue.add(TutorState.mode + "/26.mp3");
                        }
                    } else if (totalScore < 90 && totalScore >= passScore) {
                        this.audioQueue.add("good.mp3");
                    } else if (totalScore < passScore && totalScore > 0) {
                        this.audioQueue.add("bad.wav");
                        this.audioQueue.add(TutorState.mode + "/28.mp3");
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
        // Unlike the FastReadPlayer version, this does not test isActive. Advancing the queue
        // relies on completionListener's own isActive check.
        if (this.queueIndex >= 0 && this.queueIndex < this.audioQueue.size()) {
            try {
                this.mediaPlayer.reset();
                // A missing asset gives null here. The exception from the next line is caught
                // below, so nothing plays for this index.
                AssetFileDescriptor afd = this.openAsset(this.audioQueue.get(this.queueIndex));
                this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                this.mediaPlayer.setLooping(false);
                this.mediaPlayer.prepareAsync();
                this.mediaPlayer.setOnPreparedListener(this.preparedListener);
                afd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final void initPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
        } else {
            this.mediaPlayer = new MediaPlayer();
        }

        // Attached before the first clip so that each completion drives the queue forward.
        this.mediaPlayer.setOnCompletionListener(this.completionListener);
        this.playCurrent();
    }

    @Override
    public void onRecordTick(boolean flag) {
        this.finishCallback(false);
    }
}
