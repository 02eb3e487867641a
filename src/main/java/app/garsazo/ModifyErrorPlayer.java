/*
 * Plays feedback based on sub-scores after a recording, once two separate events have both
 * arrived. onRecordTick sets pending, and onRecordResult saves the result, threshold and detail
 * flag. Either event can reach tryPlay, which clears both flags, calls finishCallback and, when
 * replay is enabled, builds the clip queue and starts the MediaPlayer. completionListener steps
 * through the queue. On the last clip it hands the callback to playProgress when that clip's path
 * contains 11.mp3, or to requestCallback otherwise. RetryPlayer reuses this flow with its own
 * queue and listener.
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

public class ModifyErrorPlayer extends GarsaZoMode {
    /**
     * The result, threshold and detail flag are saved so that tryPlay can build the queue later,
     * whichever event comes second.
     */
    public RecordResult lastResult;
    public int threshold;
    public boolean detailedFeedback;
    /**
     * Set by onRecordTick. When false, tryPlay only calls finishCallback and queues nothing.
     */
    public boolean replayEnabled;
    /**
     * resultReady and pending form the pair tested in tryPlay, and both are cleared there once
     * both are set.
     */
    public boolean resultReady;
    public boolean pending;

    public ArrayList<String> audioQueue;
    public int queueIndex;

    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnCompletionListener completionListener;

    public ModifyErrorPlayer(Activity activity, int mode, AudioPlayer audioPlayer) {
        super(activity, mode, audioPlayer);
        audioQueue = new ArrayList<>();
        queueIndex = 0;
        replayEnabled = false;
        pending = false;
        resultReady = false;
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (ModifyErrorPlayer.this.mediaPlayer != null) {
                    ModifyErrorPlayer.this.mediaPlayer.start();
                }

            }
        };
        completionListener = new MediaPlayer.OnCompletionListener() {
            public GarsaZoCallback pendingCallback;

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (!ModifyErrorPlayer.this.isActive) {
                } else {
                    // The callback is taken on completion and held until the end of the queue, so
                    // onFinishAction can still cancel it and only the end of the queue can deliver it.
                    if (ModifyErrorPlayer.this.callback != null) {
                        this.pendingCallback = ModifyErrorPlayer.this.callback.get();
                    }

                    // Example with queue [bad.wav, mode/2.mp3, mode/11.mp3]: the first two
                    // completions move queueIndex to 1 and then 2. The third completion is at the
                    // last index and hands the callback to playProgress with the flag true.
                    if (ModifyErrorPlayer.this.queueIndex == ModifyErrorPlayer.this.audioQueue.size() - 1) {
                        if (ModifyErrorPlayer.this.callback == null) {
                            // Cancelled by onFinishAction, so nothing is handed on.
                        } else if (ModifyErrorPlayer.this.audioQueue.get(ModifyErrorPlayer.this.queueIndex).contains("11.mp3")) {
                            ModifyErrorPlayer.this.callback = null;
                            ModifyErrorPlayer.this.playProgress(ModifyErrorPlayer.this.progressBar, ModifyErrorPlayer.this.audioKey, ModifyErrorPlayer.this.position, ModifyErrorPlayer.this.duration, true, this.pendingCallback);
                        } else {
                            ModifyErrorPlayer.this.callback = null;
                            ModifyErrorPlayer.this.requestCallback(this.pendingCallback);
                        }

                        // Runs after a cancel as well, so the player is released whichever branch
                        // was taken.
                        ModifyErrorPlayer.this.audioQueue.clear();
                        ModifyErrorPlayer.this.releaseMediaPlayer();
                    } else if (ModifyErrorPlayer.this.queueIndex < ModifyErrorPlayer.this.audioQueue.size() - 1) {
                        ModifyErrorPlayer.this.queueIndex++;
                        ModifyErrorPlayer.this.playCurrent();
                    }

                }
            }
        };
    }

    @Override
    public void onFinishAction(boolean logout) {
        // An inactive session leaves the callback untouched. An active one calls onCancel on a
        // live referent and clears the field even if the referent was already collected.
        if (!this.isActive) {
        } else {
            if (this.callback != null) {
                GarsaZoCallback cb = this.callback.get();
                if (cb != null) {
                    cb.onCancel();
                }
                this.callback = null;
            }

        }
    }

    @Override
    public void onRecordResult(RecordResult result, int passScore, boolean detailed, GarsaZoCallback cb) {
        super.onRecordResult(result, passScore, detailed, cb);
        // Playback can start from here only if onRecordTick has already set pending.
        this.resultReady = true;
        this.lastResult = result;
        this.detailedFeedback = detailed;
        this.threshold = passScore;
        this.tryPlay(cb);
    }

    public final AssetFileDescriptor openAsset(String fileName) {
        AssetFileDescriptor afd = null;

        try {
            afd = this.activity.getAssets().openFd(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return afd;
    }

    // Fills the queue with feedback clips for the given score.
    public void buildQueue(RecordResult result, int thresholdScore, boolean isDetailed) {
        this.queueIndex = 0;
        this.audioQueue.clear();
        int totalScore = result.score;
        // Without detail, the only choice is good.mp3 at or above the threshold and bad.wav below
        // it.
        if (isDetailed) {
            Random random = new Random();
            boolean noScore = totalScore == 0;
            // A zero score gets a fixed three-clip queue ending in 11.mp3, whatever the sub-scores
            // are.
            if (noScore) {
                this.audioQueue.add("bad.wav");
                this.audioQueue.add(TutorState.mode + "/29.mp3");
                this.audioQueue.add(TutorState.mode + "/11.mp3");
            } else if (totalScore >= thresholdScore) {
                this.audioQueue.add("good.mp3");
            } else if (totalScore < thresholdScore) {
                this.audioQueue.add("bad.wav");
                // Each flag becomes 1 when its sub-score falls below the same threshold used for
                // the total.
                int fluUnscoredErr = 0;
                int integUnscoredErr = 0;
                int pronUnscoredErr = 0;
                int toneErr = 0;
                int stressErr = 0;
                if (result.fluency < thresholdScore) {
                    fluUnscoredErr = 1;
                }

                if (result.integrity < thresholdScore) {
                    integUnscoredErr = 1;
                }

                if (result.pronunciation < thresholdScore) {
                    pronUnscoredErr = 1;
                }

                if (result.tone < thresholdScore) {
                    toneErr = 1;
                }

                if (result.stress < thresholdScore) {
                    stressErr = 1;
                }

                // When tone and stress are both -1, their flags are ignored, and only fluency,
                // integrity and pronunciation choose the clip. With threshold 60, integrity 40,
                // pronunciation 50 and fluency 70 match the integrity-and-pronunciation case,
                // queueing bad.wav, mode/2.mp3 and mode/11.mp3. If none of the three is low, only
                // 28.mp3 follows bad.wav.
                if (result.tone == -1 && result.stress == -1) {
                    if (integUnscoredErr == 0 && fluUnscoredErr == 0 && pronUnscoredErr == 0) {
                        this.audioQueue.add(TutorState.mode + "/28.mp3");
                    } else if (integUnscoredErr != 0 && fluUnscoredErr != 0 && pronUnscoredErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/1.mp3");
                        this.audioQueue.add(TutorState.mode + "/11.mp3");
                    } else if (integUnscoredErr != 0 && fluUnscoredErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/3.mp3");
                        this.audioQueue.add(TutorState.mode + "/11.mp3");
                    } else if (fluUnscoredErr != 0 && pronUnscoredErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/3.mp3");
                        this.audioQueue.add(TutorState.mode + "/11.mp3");
                    } else if (integUnscoredErr != 0 && pronUnscoredErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/2.mp3");
                        this.audioQueue.add(TutorState.mode + "/11.mp3");
                    } else if (integUnscoredErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/5.mp3");
                        this.audioQueue.add(TutorState.mode + "/11.mp3");
                    } else if (pronUnscoredErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/6.mp3");
                        this.audioQueue.add(TutorState.mode + "/11.mp3");
                    } else if (fluUnscoredErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/7.mp3");
                        this.audioQueue.add(TutorState.mode + "/11.mp3");
                    }
                } else {
                    // The first matching combination wins. Tone alone (8.mp3) is reached only when
                    // no combination with tone matched, and stress (9.mp3) only when tone is not
                    // low. With tone 50 and pronunciation 40 against threshold 60, the queue is
                    // bad.wav, mode/3.mp3 and mode/11.mp3.
                    if (pronUnscoredErr != 0 && integUnscoredErr != 0 && fluUnscoredErr != 0 && toneErr != 0 && stressErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/1.mp3");
                    } else if (integUnscoredErr != 0 && fluUnscoredErr != 0 && toneErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/1.mp3");
                    } else if (pronUnscoredErr != 0 && fluUnscoredErr != 0 && toneErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/1.mp3");
                    } else if (pronUnscoredErr != 0 && integUnscoredErr != 0 && toneErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/1.mp3");
                    } else if (pronUnscoredErr != 0 && toneErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/3.mp3");
                    } else if (integUnscoredErr != 0 && toneErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/3.mp3");
                    } else if (fluUnscoredErr != 0 && toneErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/4.mp3");
                    } else if (toneErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/8.mp3");
                    } else if (stressErr != 0) {
                        this.audioQueue.add(TutorState.mode + "/9.mp3");
                    }

                    // 11.mp3 always ends this branch, so its completion goes to playProgress
                    // rather than requestCallback.
                    this.audioQueue.add(TutorState.mode + "/11.mp3");
                }
            }
        } else if (totalScore >= thresholdScore) {
            this.audioQueue.add("good.mp3");
        } else {
            this.audioQueue.add("bad.wav");
        }

    }

    public void playCurrent() {
        if (this.queueIndex >= 0 && this.queueIndex < this.audioQueue.size()) {
            try {
                // setDataSource requires the idle state that reset provides. If the asset is
                // missing, afd is null, the exception is printed, and that clip never starts.
                this.mediaPlayer.reset();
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

    public void initPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
        } else {
            this.mediaPlayer = new MediaPlayer();
        }

        // RetryPlayer overrides this method to attach its own listener here instead.
        this.mediaPlayer.setOnCompletionListener(this.completionListener);
        this.playCurrent();
    }

    public void setPending(boolean isPending) {
        this.pending = isPending;
    }

    // Starts feedback only once both the record tick and the result have arrived.
    public final synchronized void tryPlay(GarsaZoCallback cb) {
        // An inactive call leaves both flags set, so the pair can still be consumed by a later
        // call.
        if (!this.isActive) {
        } else {
            if (this.pending && this.resultReady) {
                // Both flags are cleared first, so each tick/result pair is used once.
                this.pending = false;
                this.resultReady = false;
                this.finishCallback(this.replayEnabled);
                if (this.replayEnabled) {
                    this.buildQueue(this.lastResult, this.threshold, this.detailedFeedback);
                    // This class's buildQueue always adds at least one clip. An empty queue comes
                    // from RetryPlayer's version, for example with a score of 60 or more, and then
                    // onStart is called instead of playing.
                    if (this.audioQueue.isEmpty()) {
                        cb.onStart();
                        return;
                    }

                    // A held callback means a queue is already playing, so no second start is
                    // made.
                    if (this.callback != null) {
                        return;
                    }

                    // The callback is held weakly, so completionListener may find a null referent
                    // if the listener was collected during playback.
                    this.callback = new WeakReference<>(cb);
                    this.initPlayer();
                }

            }
        }
    }

    @Override
    public void playProgress(PlayerProgressBar progressBar, String audioKey, int duration, int position, boolean record, GarsaZoCallback cb) {
        this.playWithProgressBar(progressBar, audioKey, duration, position, record, cb);
    }

    @Override
    public void playWithBar(int volumeFix, boolean autoPlay, PlayerProgressBar progressBar, String audioKey, int duration, GarsaZoCallback cb) {
        // Delegates to playWithSecondBar with true and ignores volumeFix and autoPlay.
        this.playWithSecondBar(progressBar, audioKey, duration, true, cb);
    }

    @Override
    public void onIdleTimeout() {
        super.onIdleTimeout();
        // Only for stage 127 or 128, and only while active, the held callback is sent onFinished.
        // It must then be a live PlaybackListener, or the cast or the call throws.
        if (this.stage == 127 || this.stage == 128) {
            if (!this.isActive) {
                return;
            }

            if (this.callback != null) {
                ((PlaybackListener) this.callback.get()).onFinished();
            }
        }

    }

    @Override
    public void onRecordTick(boolean shouldReplay) {
        // pending is set in both cases. With shouldReplay false it stays set, so a later result
        // passes through tryPlay, which then only calls finishCallback(false).
        this.pending = true;
        this.replayEnabled = shouldReplay;
        if (shouldReplay) {
            // With no callback held, tryPlay is not called here and runs only when onRecordResult
            // supplies its own callback.
            if (this.callback != null) {
                this.tryPlay(this.callback.get());
            }
        } else {
            this.finishCallback(shouldReplay);
        }

    }
}
