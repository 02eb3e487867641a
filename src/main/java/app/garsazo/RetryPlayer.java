/*
 * Variant of ModifyErrorPlayer that keeps the tick/result handshake but builds at most one clip
 * from fixed score cut-offs. Because tryPlay calls the overridden buildQueue and initPlayer,
 * retryCompletionListener drives playback. storeResult records a result without starting anything.
 * clearOnStop decides whether onFinishAction drops the callback after cancelling it.
 */
package app.garsazo;

import android.app.Activity;
import android.media.MediaPlayer;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.AudioPlayer;

import tutor.state.TutorState;

public class RetryPlayer extends ModifyErrorPlayer {
    public MediaPlayer.OnCompletionListener retryCompletionListener;
    public boolean clearOnStop;

    public RetryPlayer(Activity activity, int mode, AudioPlayer audioPlayer) {
        super(activity, mode, audioPlayer);
        this.retryCompletionListener = new MediaPlayer.OnCompletionListener() {
            public GarsaZoCallback pendingCallback;

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!RetryPlayer.this.isActive) {
                } else {
                    // Unlike the parent listener, this one takes and clears the callback on the
                    // first completion, so onFinishAction no longer finds it.
                    if (RetryPlayer.this.callback != null) {
                        this.pendingCallback = RetryPlayer.this.callback.get();
                        RetryPlayer.this.callback = null;
                    }

                    if (RetryPlayer.this.detailedFeedback) {
                        if (RetryPlayer.this.queueIndex == RetryPlayer.this.audioQueue.size() - 1) {
                            // If the last clip is yibao_nothear or yibao_again, the callback goes
                            // to playProgress; any other clip goes to requestCallback. A detailed
                            // queue from this class's buildQueue holds only one of those two
                            // clips, at index 0.
                            if (!RetryPlayer.this.audioQueue.get(RetryPlayer.this.queueIndex).contains("yibao_nothear.mp3") && !RetryPlayer.this.audioQueue.get(RetryPlayer.this.queueIndex).contains("yibao_again.mp3")) {
                                RetryPlayer.this.requestCallback(this.pendingCallback);
                            } else {
                                RetryPlayer.this.playProgress(RetryPlayer.this.progressBar, RetryPlayer.this.audioKey, RetryPlayer.this.position, RetryPlayer.this.duration, true, this.pendingCallback);
                            }

                            RetryPlayer.this.audioQueue.clear();
                            RetryPlayer.this.releaseMediaPlayer();
                        } else {
                            RetryPlayer.this.queueIndex++;
                            RetryPlayer.this.playCurrent();
                        }
                    } else {
                        // Without detail, the callback is delivered after the first completion,
                        // and the queue and player are left as they are.
                        RetryPlayer.this.requestCallback(this.pendingCallback);
                    }

                }
            }
        };
        this.clearOnStop = true;
    }

    @Override
    public void onFinishAction(boolean dismiss) {
        if (!this.isActive) {
        } else {
            if (this.callback != null) {
                GarsaZoCallback cb = this.callback.get();
                if (cb != null) {
                    cb.onCancel();
                }
                // The default is true. With setClearOnStop(false), the callback survives a cancel,
                // so a later completion can still deliver it.
                if (this.clearOnStop) {
                    this.callback = null;
                }
            }

        }
    }

    @Override
    public void onRecordResult(RecordResult result, int passScore, boolean detailed, GarsaZoCallback cb) {
        super.onRecordResult(result, passScore, detailed, cb);
    }

    @Override
    public void buildQueue(RecordResult result, int thresholdScore, boolean isDetailed) {
        this.queueIndex = 0;
        this.audioQueue.clear();
        int totalScore = result.score;
        // The cut-offs are fixed at 0 and 60, not thresholdScore. A score of 0 queues
        // yibao_nothear in either mode. A score of 45 queues yibao_again with detail and
        // yibao_notgive without. A score of 60 or more leaves the queue empty, so tryPlay calls
        // onStart and plays nothing.
        if (isDetailed) {
            if (totalScore == 0) {
                this.audioQueue.add(TutorState.mode + "/yibao_nothear.mp3");
            } else if (totalScore < 60) {
                this.audioQueue.add(TutorState.mode + "/yibao_again.mp3");
            }
        } else if (totalScore == 0) {
            this.audioQueue.add(TutorState.mode + "/yibao_nothear.mp3");
        } else if (totalScore < 60) {
            this.audioQueue.add(TutorState.mode + "/yibao_notgive.mp3");
        }

    }

    @Override
    public void initPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
        } else {
            this.mediaPlayer = new MediaPlayer();
        }

        // Swaps in retryCompletionListener; playCurrent and the queue fields are inherited.
        this.mediaPlayer.setOnCompletionListener(this.retryCompletionListener);
        this.playCurrent();
    }

    @Override
    public void setPending(boolean isPending) {
        super.setPending(isPending);
    }

    public void setClearOnStop(boolean enabled) {
        this.clearOnStop = enabled;
    }

    /**
     * Sets the same fields as onRecordResult but skips the base-class call and tryPlay, so
     * playback waits until tryPlay is next reached.
     */
    public void storeResult(RecordResult result, int threshold, boolean detailed, GarsaZoCallback cb) {
        this.resultReady = true;
        this.lastResult = result;
        this.detailedFeedback = detailed;
        this.threshold = threshold;
    }

    @Override
    public void playWithBar(int volumeFix, boolean autoPlay, PlayerProgressBar progressBar, String audioKey, int duration, GarsaZoCallback cb) {
        super.playWithBar(volumeFix, autoPlay, progressBar, audioKey, duration, cb);
    }

    @Override
    public void playProgress(PlayerProgressBar progressBar, String audioKey, int duration, int position, boolean record, GarsaZoCallback cb) {
        super.playProgress(progressBar, audioKey, duration, position, record, cb);
    }

    @Override
    public void onIdleTimeout() {
        super.onIdleTimeout();
    }

    @Override
    public void onRecordTick(boolean shouldReplay) {
        super.onRecordTick(shouldReplay);
    }
}
