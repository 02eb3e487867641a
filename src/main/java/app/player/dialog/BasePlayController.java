/*
 * Plays audio alongside one or two progress bars and reports the outcome of each play request to a
 * single PlayCallback. The callbackRef field is a one-slot guard: the start methods fill it and
 * refuse to run while it is set or while clicks are disabled, and each reporting path empties it.
 * Finish and continue messages arrive on PlayHandler, which drops them once clickable is false.
 * Subclasses decide what a finished bar means, and release dismisses dialogs, frees the player and
 * clears pending messages.
 */
package app.player.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.widget.PlayerProgressBar;

import app.certificate.HomeworkPauseDialog;
import app.certificate.BaseDialog;
import app.certificate.CountdownDialog;
import app.base.AudioPlayer;
import app.core.study.state.AnswerTimerState;
import app.util2.Logger3;

import java.lang.ref.WeakReference;

public abstract class BasePlayController implements DialogInterface.OnDismissListener {
    public Activity activity;
    public int workMode;
    public Handler handler;
    public WeakReference<PlayCallback> dismissCallback;
    public WeakReference<PlayCallback> callbackRef;
    /**
     * When true, the next dismissal through dismissListener posts message 30062 once and resets
     * the flag.
     */
    public boolean isProcessing;
    /**
     * Starts true; pauseWithoutDialog sets it false, and resume or onDismiss sets it back. While
     * it is false the start methods return, and bindCallback, notifyResult and messages 121, 123
     * and 136 report nothing.
     */
    public boolean clickable = true;
    public PlayerProgressBar progressBar;
    public PlayerProgressBar extraProgressBar;
    public AudioPlayer playController;
    public long lastTime;
    public HomeworkPauseDialog dialog;
    public CountdownDialog thirdDialog;
    public BaseDialog secondDialog;
    public OrdinaryDialogOne oneDialog;
    public OrdinaryDialogFive fiveDialog;
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Checking and clearing the flag first means one dismissal produces at most one
            // message, even if several dialogs share this listener.
            if (isProcessing) {
                isProcessing = false;
                Message msg = new Message();
                msg.what = 30062;
                handler.sendMessage(msg);
            }
        }
    };

    public BasePlayController(Activity activity, int workMode, AudioPlayer playController) {
        this.activity = activity;
        this.workMode = workMode;
        this.playController = playController;
        this.handler = new PlayHandler(this);
    }

    public abstract void startPlayWithDialog(int workMode, boolean isPause, PlayerProgressBar bar, String audioPath,
            int playCount, PlayCallback callback);

    public abstract void startPlay(PlayerProgressBar bar, String audioPath, int seekTime, int playCount,
            boolean autoClear, PlayCallback callback);

    public abstract void onProgressFinish(boolean isPlayState);

    public abstract void onFinishSubmit(boolean isPlayState);

    public void onContinue() {
    }

    public void bindCallback(PlayCallback callback) {
        // Returns without calling anything while a play holds the slot. Otherwise the callback is
        // wrapped and at once dropped from the slot, so only onStart is sent and the slot stays
        // free.
        if (this.callbackRef != null) return;
        this.callbackRef = new WeakReference<>(callback);
        PlayCallback playCallback = this.callbackRef.get();
        this.callbackRef = null;
        if (playCallback != null && this.clickable) {
            playCallback.onStart();
        }
    }

    public boolean resume() {
        // Re-enables clicks and stops audio that is still playing; the result is always true.
        this.clickable = true;
        if (playController.isPlaying()) {
            playController.stopPlayback();
        }
        return true;
    }

    public void release() {
        // Any exception is printed and swallowed, so release never throws. A failing dialog
        // dismissal skips only the remaining dismissals; the player and handler are still cleared.
        try {
            // The shared timer flag is reset first, so it is cleared even if a dismissal below
            // throws.
            AnswerTimerState.timerActive = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (thirdDialog != null && thirdDialog.isShowing()) {
                thirdDialog.dismiss();
            }
            if (secondDialog != null && secondDialog.isShowing()) {
                secondDialog.dismiss();
            }
            if (oneDialog != null && oneDialog.isShowing()) {
                oneDialog.dismiss();
            }
            if (fiveDialog != null && fiveDialog.isShowing()) {
                fiveDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            resetPlayer();
            if (this.callbackRef != null) {
                this.callbackRef = null;
            }
            if (this.handler != null) {
                // Passing null removes every queued message, so no finish, continue or 30062
                // message reaches this controller after release.
                this.handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resetPlayer() {
        // Being final, this reset of the pause flag and the player release runs the same way for
        // every subclass.
        AnswerTimerState.timerPaused = false;
        playController.release();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void pauseWithoutDialog(PlayCallback callback) {
        try {
            if (this.clickable) {
                Logger3.error("isAgainClick", "pauseWithoutDialog: ---------->");
                this.clickable = false;
                if (progressBar != null) {
                    progressBar.finishNow();
                    // Drops any queued 123 finish for this bar; with clickable now false the
                    // handler would ignore it anyway.
                    handler.removeMessages(123);
                }
                if (extraProgressBar != null) {
                    extraProgressBar.finishNow();
                    handler.removeMessages(121);
                }
                playController.stopPlayback();
                playController.clearPlayback();
                // A callback already in the slot wins over the one passed in. Either way onPause
                // is sent and the slot is emptied, so a new play can start after resume.
                if (this.callbackRef == null) {
                    this.callbackRef = new WeakReference<>(callback);
                }
                PlayCallback playCallback = this.callbackRef.get();
                if (playCallback != null) {
                    playCallback.onPause();
                }
                this.callbackRef = null;
            }
            Logger3.error("isAgainClick", "pauseWithoutDialog: ---------->" + this.clickable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startProgressPlay(PlayerProgressBar bar, String audioPath, int seekTime, int playCount,
            boolean autoClear, PlayCallback callback) {
        // A second start while one is pending, or while paused, is ignored along with its audio.
        // Calling twice before any result keeps the first callback and plays only the first path.
        if (!this.clickable || this.callbackRef != null) return;
        this.callbackRef = new WeakReference<>(callback);
        this.progressBar = bar;
        playController.playVideo(audioPath, seekTime, playCount);
        // A null bar is allowed: the audio still plays, but no bar is shown or given the handler.
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
            bar.startAutoPlayProgress(handler, playCount, autoClear);
        }
    }

    public void notifyResult(boolean isExpired) {
        if (this.callbackRef == null) return;
        PlayCallback playCallback = this.callbackRef.get();
        // The slot is emptied before onResult runs, so the callback may start the next play from
        // inside it. When clicks are disabled, the result is dropped but the slot is still freed.
        this.callbackRef = null;
        if (playCallback != null && this.clickable) {
            playCallback.onResult(isExpired);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.clickable = true;
        this.dismissCallback = null;
    }

    public void startExtraProgress(PlayerProgressBar bar, String audioPath, int playCount, boolean autoClear, PlayCallback callback) {
        if (!this.clickable || this.callbackRef != null) return;
        this.callbackRef = new WeakReference<>(callback);
        this.extraProgressBar = bar;
        // Unlike startProgressPlay, this uses playPath with no seek offset or play count; the
        // count goes only to the bar.
        playController.playPath(audioPath);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
            bar.configure(handler, playCount, autoClear);
        }
    }

    public static class PlayHandler extends Handler {
        public WeakReference<BasePlayController> controllerRef;

        public PlayHandler(BasePlayController base) {
            this.controllerRef = new WeakReference<>(base);
        }

        @Override
        public void handleMessage(Message msg) {
            BasePlayController basePlayController = this.controllerRef.get();
            if (basePlayController == null) return;
            switch (msg.what) {
                // finished message of the extra progress bar
                case 121:
                    if (!basePlayController.clickable) return;
                    basePlayController.onProgressFinish((Boolean) msg.obj);
                    return;
                // finished message of the main progress bar
                case 123:
                    Logger3.error("isAgainClick", "HW_PROGRESS_PLAY_O_FINISH: --------->");
                    Logger3.error("isAgainClick", "HW_PROGRESS_PLAY_O_FINISH: -------mode.isPause-->" + basePlayController.clickable);
                    // Playback is cleared before the clickable check, so it happens even after a
                    // pause.
                    basePlayController.playController.clearPlayback();
                    if (!basePlayController.clickable) return;
                    basePlayController.onFinishSubmit((Boolean) msg.obj);
                    return;
                case 136:
                    if (basePlayController.clickable) {
                        basePlayController.onContinue();
                        return;
                    }
                    return;
                // sent by dismissListener
                case 30062:
                    // Expiry is reported only when more than 1000 ms have passed since lastTime.
                    // With lastTime 5000 and now 5800, the message is ignored and the slot kept;
                    // at 6200, the slot is emptied and onExpired is sent.
                    if (System.currentTimeMillis() - basePlayController.lastTime > 1000) {
                        PlayCallback playCallback = null;
                        if (basePlayController.callbackRef != null) {
                            playCallback = basePlayController.callbackRef.get();
                            basePlayController.callbackRef = null;
                        }
                        if (playCallback != null) {
                            playCallback.onExpired();
                            return;
                        }
                        return;
                    }
                    return;
                default:
            }
        }
    }
}
