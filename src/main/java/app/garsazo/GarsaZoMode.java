/*
 * Runs audio playback, progress bars and the pause, exit, confirm and VIP dialogs for a homework
 * screen, while subclasses decide what a finished or ticking bar does. A single weak callback slot
 * works as a busy flag: play methods start only when it is empty, and the finish, stop and exit
 * paths take the listener out and clear the slot before calling it. A separate pending slot holds
 * the listener from handleExit until a submit or a finished run reports the score. isActive gates
 * playback and most handler messages; pause, submit and exit clear it, while resume and onDismiss
 * set it again. Pause state is copied to and from the static TutorState counters.
 */
package app.garsazo;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;
import com.lanvifen.widget.PlayerProgressBar;

import app.analytics.speech.ZhugeEventTracker;
import app.main.common.popup.ModeChoicePopup;
import app.base.AudioPlayer;
import app.base.DialogHelper;
import app.tutor.dialog.CountdownDialog;
import app.tutor.dialog.CountdownTextDialog;
import app.tutor.dialog.OralPauseDialog2;
import tutor.state.TutorState;
import app.util2.Logger3;
import app.util2.ScreenUtil;

import java.lang.ref.WeakReference;

/**
 * Base controller for homework playback/recording.
 */
public abstract class GarsaZoMode implements DialogInterface.OnDismissListener {

    public Activity activity;

    public AudioPlayer player;

    /**
     * No method here assigns it; releaseMediaPlayer stops, releases and nulls it, and stopPlaying
     * only stops it.
     */
    public MediaPlayer mediaPlayer;

    /**
     * This mode's own ModeHandler; progress bars receive it, and its messages drive
     * onFinishAction, onRecordTick, onIdleTimeout and the back-exit callback.
     */
    public Handler handler;
    public Handler screenHandler;

    /**
     * Compared with fixed values to choose which stages ask before exiting and which report
     * tracking events on submit and quit.
     */
    public int stage;
    public boolean isActive = true;

    /**
     * These three are set only by playWithProgressBar, from its path, startTime and endTime.
     */
    public String audioKey;
    public int position;
    public int duration;

    public OralPauseDialog2 pauseDialog;
    public OrdinaryDialogOne confirmDialog;
    public CountdownTextDialog hintDialog;
    public CountdownDialog endDialog;
    public OrdinaryDialogFive backDialog;

    /**
     * Single-use listener slot: while it is non-null, playWithProgressBar, playWithSecondBar,
     * startPlayback and requestCallback all refuse to start, and each consumer reads the listener
     * and nulls the slot before calling it.
     */
    public WeakReference<GarsaZoCallback> callback;
    /**
     * Listener waiting for the score; handleExit keeps the first one until notifyPendingCallback
     * or onDismiss clears it.
     */
    public WeakReference<GarsaZoCallback> pendingCallback;

    /**
     * Set by the pause dialog's exit button, so that closing the back dialog afterwards sends
     * message 30062.
     */
    public boolean exitPending;
    /**
     * Milliseconds of the last pause; it starts at zero, so the 1000 ms checks pass if pause never
     * ran.
     */
    public long pauseTime;
    public ModeChoicePopup dropDownPopup;
    public PlayerProgressBar progressBar;
    public PlayerProgressBar secondProgressBar;

    public View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.hw_pause_exit_tv) {
                exitPending = true;
                pauseDialog.dismiss();
                // Only these stages show the back dialog; for any other stage the flag is left set
                // and the pause dialog just closes.
                if (stage == 112 || stage == 115
                 || stage == 125 || stage == 127
                 || stage == 128) {
                    showBackDialog();
                }
            }
        }
    };

    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                // Removing the dismiss listener first keeps this dismissal from running onDismiss,
                // which would set isActive back to true and drop pendingCallback before it gets
                // the score.
                confirmDialog.setOnDismissListener(null);
                confirmDialog.dismiss();
            }
            isActive = false;
            notifyPendingCallback();
            if (stage == 127) {
                ZhugeEventTracker.trackDeviceEvent("student_WordsubmitPopup_define");
            }
            if (stage == 128) {
                ZhugeEventTracker.trackDeviceEvent("student_Submissionhalfway_confirmBtn");
            }
        }
    };

    public DialogInterface.OnDismissListener backDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clearing the flag before sending means one exit request yields at most one message,
            // even when cancel in createBackListener already sent it.
            if (exitPending) {
                exitPending = false;
                Message message = new Message();
                message.what = 30062;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * ModeHandler is built with Handler's no-argument constructor, so the mode must be created on
     * a thread with a Looper.
     */
    public GarsaZoMode(Activity activity, int stage, AudioPlayer player) {
        this.activity = activity;
        this.stage = stage;
        this.player = player;
        this.handler = new ModeHandler(this);
    }

    /**
     * A finished run reports the score at once; an unfinished one shows the confirm dialog, whose
     * submit button reports it. Visitors get the login dialog instead, though the listener is
     * still stored.
     */
    public void handleExit(boolean isFinish, boolean isOralAllstage, String score, GarsaZoCallback callback) {
        if (pendingCallback == null) {
            pendingCallback = new WeakReference<>(callback);
        }
        if (DialogHelper.showVisitorLoginDialog(activity)) {
            return;
        }
        if (isFinish) {
            notifyPendingCallback();
        } else {
            showConfirmDialog(isOralAllstage, score);
        }
    }

    /**
     * Does nothing unless active, so a second pause before resuming is ignored. The listener is
     * stored only if the slot is empty; onPause goes to whatever the slot holds. An exception
     * silently skips the remaining steps.
     */
    public void pause(GarsaZoCallback callback) {
        try {
            if (isActive) {
                Logger3.error("isAgainClick", "pauseHw: ---------->");
                isActive = false;
                pauseTime = System.currentTimeMillis();
                // Saved so that resumeIfElapsed can copy it back into playCount.
                TutorState.readCount = TutorState.playCount;
                TutorState.finished = false;
                stopAudio();
                // Finishing each bar and removing its queued message (123 for this bar, 121 for
                // the second) keeps finish and tick handling from running after the pause.
                if (progressBar != null) {
                    progressBar.finishNow();
                    handler.removeMessages(123);
                }
                if (secondProgressBar != null) {
                    secondProgressBar.finishNow();
                    handler.removeMessages(121);
                }
                player.stopPlayback();
                player.clearPlayback();
                if (this.callback == null) {
                    this.callback = new WeakReference<>(callback);
                }
                GarsaZoCallback tmp = this.callback.get();
                if (tmp != null) {
                    tmp.onPause();
                }
                showPauseDialog();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like pause but with no timestamp, count copy or dialog; it also stops mediaPlayer without
     * releasing it and empties the slot after onPause.
     */
    public void stopPlaying(GarsaZoCallback callback) {
        try {
            if (isActive) {
                isActive = false;
                if (progressBar != null) {
                    progressBar.finishNow();
                    handler.removeMessages(123);
                }
                if (secondProgressBar != null) {
                    secondProgressBar.finishNow();
                    handler.removeMessages(121);
                }
                if (player != null) {
                    player.stopPlayback();
                    player.clearPlayback();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                if (this.callback == null) {
                    this.callback = new WeakReference<>(callback);
                }
                GarsaZoCallback tmp = this.callback.get();
                if (tmp != null) {
                    tmp.onPause();
                }
                this.callback = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ignored, with the listener never called, unless active and the slot is free. The bar gets
     * this mode's handler and endTime.
     */
    public void playWithProgressBar(PlayerProgressBar pb, String path, int startTime, int endTime, boolean needPlayAudioBefore, GarsaZoCallback callback) {
        if (isActive && this.callback == null) {
            this.callback = new WeakReference<>(callback);
            progressBar = pb;
            this.audioKey = path;
            this.position = startTime;
            this.duration = endTime;
            player.playVideo(path, startTime, endTime);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAutoPlayProgress(handler, endTime, needPlayAudioBefore);
            }
        }
    }

    /**
     * Same gate as playWithProgressBar, but plays a whole path with no start time and leaves
     * audioKey, position and duration unchanged.
     */
    public void playWithSecondBar(PlayerProgressBar pb, String path, int endTime, boolean needPlayAudioBefore, GarsaZoCallback callback) {
        if (isActive && this.callback == null) {
            this.callback = new WeakReference<>(callback);
            this.secondProgressBar = pb;
            player.playPath(path);
            if (pb != null) {
                pb.setVisibility(View.VISIBLE);
                pb.configure(handler, endTime, needPlayAudioBefore);
            }
        }
    }

    /**
     * Plays nothing: when the slot is free it wraps and reads the listener straight back, leaves
     * the slot empty and, if active, stops the player and calls onFinishPlay. When the slot is
     * busy, the call does nothing.
     */
    public void startPlayback(boolean isFinish, GarsaZoCallback callback) {
        if (this.callback != null) {
            return;
        }
        this.callback = new WeakReference<>(callback);
        GarsaZoCallback originCallback = this.callback.get();
        this.callback = null;
        if (originCallback != null && isActive()) {
            player.setIshint(false);
            player.forceStop();
            originCallback.onFinishPlay(isFinish);
        }
    }

    /**
     * Same pattern as startPlayback, but it only calls onStart and leaves the player alone.
     */
    public void requestCallback(GarsaZoCallback callback) {
        if (this.callback != null) {
            return;
        }
        this.callback = new WeakReference<>(callback);
        GarsaZoCallback tmp = this.callback.get();
        this.callback = null;
        if (tmp != null && isActive()) {
            tmp.onStart();
        }
    }

    /**
     * Resumes only after more than 1000 ms: after a pause at 5000 ms, a call at 5800 ms returns
     * false and changes nothing, while one at 6200 ms closes the pause and hint dialogs,
     * reactivates and restores playCount.
     */
    public boolean resumeIfElapsed() {
        if (System.currentTimeMillis() - pauseTime > 1000) {
            if ((pauseDialog != null) && pauseDialog.isShowing()) {
                pauseDialog.dismiss();
            }
            isActive = true;
            TutorState.playCount = TutorState.readCount;
            stopAudio();
            if (!TutorState.finished) {
                TutorState.finished = true;
            }
            if (player.isPlaying()) {
                player.stopPlayback();
            }
            if ((hintDialog != null) && hintDialog.isShowing()) {
                hintDialog.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * Reactivates at once, with no time check, no counter restore and no dialogs closed.
     */
    public boolean resumeWithoutDelay() {
        isActive = true;
        if (player.isPlaying()) {
            player.stopPlayback();
        }
        return true;
    }

    /**
     * An exception silently skips the remaining teardown steps.
     */
    public void releaseAll() {
        try {
            releaseMediaPlayer();
            TutorState.recording = false;
            if ((pauseDialog != null) && pauseDialog.isShowing()) {
                pauseDialog.dismiss();
            }
            if ((hintDialog != null) && hintDialog.isShowing()) {
                hintDialog.dismiss();
            }
            if ((confirmDialog != null) && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            if ((backDialog != null) && backDialog.isShowing()) {
                backDialog.dismiss();
            }
            // resetAudioFlag also releases the player.
            resetAudioFlag();
            if (callback != null) {
                callback = null;
            }
            // Dropping queued messages keeps ticks, finishes and exit messages from running after
            // teardown.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (screenHandler != null) {
                screenHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
        }
    }

    public void dismissDropDownPopup() {
        if ((dropDownPopup != null) && dropDownPopup.isShowing()) {
            dropDownPopup.dismiss();
        }
    }

    public void dismissEndDialog() {
        if ((endDialog != null) && endDialog.isShowing()) {
            endDialog.dismiss();
        }
    }

    /**
     * The popup is built on first use and only updated after that, so the stage given at creation
     * stays. Each call replaces the dismiss listener that hides the layout again.
     */
    public void showDropDownPopup(View anchor, View mulChoiceLayout, boolean isListen, Handler handler) {
        try {
            mulChoiceLayout.setVisibility(View.VISIBLE);
            if (dropDownPopup == null) {
                dropDownPopup = new ModeChoicePopup(activity, isListen, stage, handler);
            } else {
                dropDownPopup.updateState(isListen, handler);
            }
            // 12 dp left and 24 dp below the anchor, converted to pixels.
            dropDownPopup.showAsDropDown(anchor, -ScreenUtil.dp2px(12.0F), ScreenUtil.dp2px(24.0F));
            dropDownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mulChoiceLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Logger3.info("GarsaZoMode", "e:" + e.toString());
        }
    }

    /**
     * Keeps the screen's handler, whose queued work (such as a delayed recording start) is dropped
     * with this mode in releaseAll. The progress bars' and playback messages stay with this mode's
     * own handler, which acts on them.
     */
    public void setHandler(Handler handler) {
        this.screenHandler = handler;
    }

    /**
     * Empties the slot without calling the listener, so the next play call can start.
     */
    public void resetPlayer() {
        player.stopPlayback();
        player.clearPlayback();
        this.callback = null;
    }

    /**
     * Calls onStopped once; while inactive, the listener is still dropped but not called.
     */
    public void finishCallback(boolean isFinish) {
        if (callback != null) {
            GarsaZoCallback callback = this.callback.get();
            this.callback = null;
            if ((callback != null) && isActive()) {
                callback.onStopped(isFinish);
            }
        }
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Built once and reused; each show resets its buttons, text and dismiss listener.
     */
    public void showBackDialog() {
        try {
            if (backDialog == null) {
                backDialog = new OrdinaryDialogFive(activity);
            }
            OrdinaryDialogFive.OnClickListener listener = createBackListener(backDialog);
            if (listener == null) {
                return;
            }
            backDialog.setOnClickListener(listener);
            String content = activity.getResources().getString(R.string.tutor_exit_hint);
            backDialog.setContent(content);
            backDialog.setOnDismissListener(backDismissListener);
            backDialog.show();
        } catch (Exception e) {
            Logger3.error("GarsaZoMode", "showBackDialog——>e=" + e.toString());
        }
    }

    /**
     * Each call builds a new dialog on the given handler, and the field keeps only the newest one.
     */
    public void showHintDialog(Handler handler) {
        hintDialog = new CountdownTextDialog(handler, activity);
        hintDialog.showReadEndState(true);
        hintDialog.show();
    }

    public final void showPauseDialog() {
        pauseDialog = new OralPauseDialog2(activity, handler, exitClickListener);
        pauseDialog.show();
    }

    public void showEndDialog(Handler handler) {
        endDialog = new CountdownDialog(handler, activity);
        endDialog.startCountdown();
        endDialog.show();
    }

    public final void showConfirmDialog(boolean isOralAllstage, String score) {
        confirmDialog = new OrdinaryDialogOne(activity, submitClickListener);
        // Closing it without submitting runs onDismiss below.
        confirmDialog.setOnDismissListener(this);
        String confirmText;
        // With isOralAllstage, the prompt includes the score text passed in; otherwise a string
        // resource is used.
        if (isOralAllstage) {
            confirmText = "中途提交可能无法战胜" + score + "，确认提交吗？";
        } else {
            confirmText = activity.getString(R.string.tutor_unfinish_submit_hint);
        }
        confirmDialog.setDatas(confirmText);
        confirmDialog.show();
    }

    /**
     * Closing it runs onDismiss, which reactivates the mode and drops any pending listener.
     */
    public void showVipDialog() {
        if (DialogHelper.showVisitorLoginDialog(activity)) {
            return;
        }
        VIPDialog dialog = new VIPDialog(activity);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public void stopAudio() {
        releaseMediaPlayer();
    }

    /**
     * The field is nulled after release, so repeated calls do nothing; errors from stop or release
     * are ignored.
     */
    public void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty by default; SimpleGarsaZoMode.onFinishAction calls it when a bar finishes.
     */
    public void onPauseCallback(GarsaZoCallback callback) {
    }

    public void onRecordResult(RecordResult result, int index, boolean isSuccess, GarsaZoCallback callback) {
    }

    /**
     * Runs for message 136 while active.
     */
    public void onIdleTimeout() {
    }

    /**
     * Runs for message 123 while active, with the message's Boolean as isFinish.
     */
    public abstract void onFinishAction(boolean isFinish);

    public abstract void playWithBar(int type, boolean autoProgress, PlayerProgressBar pb, String path, int endTime, GarsaZoCallback callback);

    public abstract void playProgress(PlayerProgressBar pb, String path, int startTime, int endTime, boolean autoProgress, GarsaZoCallback callback);

    /**
     * Runs for message 121 while active.
     */
    public abstract void onRecordTick(boolean isFinish);

    /**
     * Used by the confirm and VIP dialogs: closing either without submitting reactivates the mode
     * and forgets the listener waiting for a score.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        isActive = true;
        pendingCallback = null;
    }

    public final void resetAudioFlag() {
        TutorState.finished = false;
        player.release();
    }

    /**
     * Caps the shared count and writes the cap back: a count of 12345 becomes 10000 and is
     * returned as "10000".
     */
    public final String getScoreText() {
        if (TutorState.playCount > 10000) {
            TutorState.playCount = 10000;
        }
        return String.valueOf(TutorState.playCount);
    }

    public final OrdinaryDialogFive.OnClickListener createBackListener(final OrdinaryDialogFive backDialog) {
        if (backDialog == null) {
            return null;
        }
        OrdinaryDialogFive.OnClickListener listener = new OrdinaryDialogFive.OnClickListener() {
            @Override
            public void cancle() {
                // Clears the flag before sending, so the dismiss listener that runs on dismiss
                // does not send a second message.
                if (exitPending) {
                    exitPending = false;
                    Message message = new Message();
                    message.what = 30062;
                    handler.sendMessage(message);
                }
                backDialog.dismiss();
            }

            @Override
            public void sure() {
                if (stage == 127) {
                    ZhugeEventTracker.trackDeviceEvent("student_WordquitPopup_define");
                }
                if (stage == 128) {
                    ZhugeEventTracker.trackDeviceEvent("student_Quithalfway_confirmBtn");
                }
                // Confirming exits: the mode goes inactive, the activity finishes and releaseAll
                // clears dialogs, player and queued messages.
                backDialog.dismiss();
                isActive = false;
                activity.finish();
                releaseAll();
            }
        };
        return listener;
    }

    public final void notifyPendingCallback() {
        if (pendingCallback != null) {
            GarsaZoCallback callback = this.pendingCallback.get();
            // Cleared before onScore, so a re-entrant call finds the slot empty and no listener
            // gets the score twice.
            this.pendingCallback = null;
            if (callback != null) {
                callback.onScore(getScoreText());
            }
        }
    }

    /**
     * Holds the mode weakly so queued messages do not keep it alive; if the mode has been
     * collected, each message does nothing.
     */
    public static class ModeHandler extends Handler {

        public WeakReference<GarsaZoMode> mReference;

        public ModeHandler(GarsaZoMode mode) {
            mReference = new WeakReference<>(mode);
        }

        @Override
        public void handleMessage(Message msg) {
            GarsaZoMode mode = mReference.get();
            if (mode == null) {
                return;
            }
            switch (msg.what) {
                case 121:
                    if (!mode.isActive()) {
                        return;
                    }
                    // msg.obj must be a Boolean; a null would fail when unboxed.
                    mode.onRecordTick((boolean) msg.obj);
                    break;
                case 123:
                    // Playback is cleared even while inactive; only the subclass action is
                    // skipped.
                    mode.player.clearPlayback();
                    if (!mode.isActive()) {
                        return;
                    }
                    mode.onFinishAction((boolean) msg.obj);
                    break;
                case 136:
                    if (!mode.isActive()) {
                        return;
                    }
                    mode.onIdleTimeout();
                    break;
                case 30062:
                    // Same 1000 ms window as resumeIfElapsed: an exit message arriving sooner
                    // after a pause is dropped. Otherwise the slot's listener gets onBackExit
                    // once.
                    if (System.currentTimeMillis() - mode.pauseTime > 1000) {
                        WeakReference<GarsaZoCallback> callbackRef = mode.callback;
                        if (callbackRef == null) {
                            return;
                        }
                        GarsaZoCallback callback = callbackRef.get();
                        mode.callback = null;
                        if (callback != null) {
                            callback.onBackExit();
                        }
                    }
                    break;
            }
        }
    }
}
