/*
 * Two flags gate most steps. active turns false while the homework is paused and true again in
 * resume or countdown; running turns false only in release, which countdown undoes. Each playback
 * goes through play, which stores one end callback in onPlayEnd; the end arrives as MSG_PLAY_END
 * on the main-thread handler, from the progress bar or a delayed message, and endPlayback runs the
 * callback once. pause, resume, countdown and elapsedSeconds share startTime, pausedAt and
 * pausedTotal to keep paused spans out of the answering time. The listener stored by pause and
 * showFinishDialog is the one that resume, restart, mode changes and the exit dialog report to;
 * the many overrides with other names only forward to a few such handlers.
 */
package lib.common.study.read;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.business.entity.ModeEntity;
import com.lanvifen.dialog.OrdinaryDialogFive;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.AudioPlayer;
import app.base.DialogHelper;
import app.base.study.read.ReadController;
import app.base.study.read.ReadEventListener;
import app.base.study.util.HintToast;
import app.base.study.util.ModeEntityBuilder;
import app.certificate.CountdownDialog;
import app.certificate.HomeworkPauseDialog;
import app.main.common.popup.ModeChoicePopup;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;

/**
 * The read-aloud homework controller. Audio plays through the screen's AudioPlayer from a start
 * position for a given length, shown on the item's progress bar (whose end message, 123, stops
 * it); then the listener hears what follows. After a score: in error-correction mode a first try
 * under 60 is recorded again, in follow mode the recording is played back first, otherwise the
 * screen moves on. The answering time handed in leaves out the time spent paused.
 */
public class ReadControllerImpl implements ReadController {

    public static final String MODE_FOLLOW = "HW_MODE_FOLLOW";
    public static final String MODE_FAST_READ = "HW_MODE_FAST_READ";
    public static final String MODE_MODIFY_ERROR = "HW_MODE_MODIFY_ERROR";
    /**
     * A score below this fails: 59 brings a retry in error-correction mode, 60 does not.
     */
    public static final int PASS_SCORE = 60;
    /** PlayerProgressBar.startAutoPlayProgress sends this when the length has played. */
    public static final int MSG_PLAY_END = 123;
    /** HomeworkPauseDialog sends this from its continue button. */
    public static final int MSG_CONTINUE = 30062;

    public Activity activity;
    public int type;
    public AudioPlayer player;
    public Handler handler;
    public String mode = MODE_FOLLOW;
    /**
     * False from pause until resume or countdown; play, endPlayback's callback, handleScore and
     * pause all do nothing while it is false.
     */
    public boolean active = true;
    /**
     * Set false only by release and true again by countdown; while it is false no playback, score
     * handling, pause or finish dialog happens.
     */
    public boolean running = true;
    /**
     * When set, pausing shows no pause dialog.
     */
    public boolean history;
    public boolean example;
    /**
     * Makes the finish dialog use the practice wording instead of the homework wording.
     */
    public boolean exercise;
    public long startTime;
    /**
     * pausedAt marks when the current pause began; pausedTotal sums the finished pauses in ms.
     * elapsedSeconds uses both.
     */
    public long pausedAt;
    public long pausedTotal;
    /**
     * The end callback of the playback now running; stopAudio and endPlayback both clear it, so it
     * runs at most once.
     */
    public Runnable onPlayEnd;
    public PlayerProgressBar currentBar;
    public ReadEventListener listener;
    public HomeworkPauseDialog pauseDialog;
    public OrdinaryDialogFive confirmDialog;
    public CountdownDialog countdownDialog;
    public ModeChoicePopup modePopup;
    /**
     * The last original played through playOriginalThen, which continuePlay replays.
     */
    public PlayerProgressBar lastBar;
    public String lastAudio;
    public int lastStart;
    public int lastDuration;

    public ReadControllerImpl(Activity activity, int type, AudioPlayer player) {
        this.activity = activity;
        this.type = type;
        this.player = player;
        this.startTime = System.currentTimeMillis();
        // Runs on the main looper, so the bar's end message and the pause dialog's continue
        // message are handled on the UI thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_PLAY_END) {
                    endPlayback();
                } else if (msg.what == MSG_CONTINUE) {
                    resume();
                }
            }
        };
    }

    // ---- playing

    /**
     * Plays length ms of audio from start on bar; then runs after, unless paused or stopped first.
     */
    public final void play(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, Runnable after) {
        // Returns before touching anything while paused or released, or for a null audio path, so
        // after never runs in that case.
        if (!running || !active || audio == null) {
            return;
        }
        // Drops the previous callback and any pending end message first, so only this playback's
        // end runs after.
        stopAudio();
        // Each playback lasts at least a second: 300 becomes 1000, and so do 0 and any negative
        // length.
        int length = Math.max(duration, 1000);
        onPlayEnd = after;
        currentBar = bar;
        player.playPathFrom(audio, Math.max(start, 0));
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
            bar.startAutoPlayProgress(handler, length, flag);
        } else {
            // Without a bar, a delayed message stands in for the bar's end message.
            handler.sendEmptyMessageDelayed(MSG_PLAY_END, length);
        }
    }

    public final void endPlayback() {
        // The callback is taken and cleared before anything else, so a second end message finds
        // nothing to run.
        Runnable after = onPlayEnd;
        onPlayEnd = null;
        currentBar = null;
        if (player != null) {
            player.stopPlayback();
        }
        // If the homework was paused or released in the meantime, the callback is dropped, not
        // kept for later.
        if (after != null && running && active) {
            after.run();
        }
    }

    /** Stops what plays now without telling anyone. */
    public final void stopAudio() {
        onPlayEnd = null;
        handler.removeMessages(MSG_PLAY_END);
        if (currentBar != null) {
            currentBar.finishNow();
            currentBar = null;
        }
        if (player != null) {
            player.stopPlayback();
        }
    }

    /**
     * Remembers the call even when play returns early, so continuePlay can try it again after a
     * pause.
     */
    public final void playOriginalThen(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, Runnable after) {
        lastBar = bar;
        lastAudio = audio;
        lastStart = start;
        lastDuration = duration;
        play(bar, audio, start, duration, flag, after);
    }

    /**
     * The five original-ended callbacks, always in this order.
     */
    public static void originalEnded(ReadEventListener l) {
        l.onOriginalPlayFinished();
        l.onPlayOriginalEnd();
        l.onPlayOriginalFinished();
        l.onOriginalPlayEnd(false);
        l.onAudioPlayFinished();
    }

    public static void moveOn(ReadEventListener l) {
        l.onNext();
        l.onNextSentence();
        l.onSkip();
    }

    @Override
    public void playOriginal(PlayerProgressBar bar, String audio, int start, int duration, final boolean flag, final ReadEventListener l) {
        playOriginalThen(bar, audio, start, duration, flag, new Runnable() {
            @Override
            public void run() {
                // The listener hears the original-ended callbacks before onOriginalPlayed.
                originalEnded(l);
                l.onOriginalPlayed(flag);
            }
        });
    }

    @Override
    public void playSentence(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, final ReadEventListener l) {
        playOriginalThen(bar, audio, start, duration, flag, new Runnable() {
            @Override
            public void run() {
                originalEnded(l);
            }
        });
    }

    @Override
    public void playAudio(PlayerProgressBar bar, String audio, int start, int duration, final boolean flag, final ReadEventListener l) {
        playOriginalThen(bar, audio, start, duration, flag, new Runnable() {
            @Override
            public void run() {
                l.onPromptPlayFinished(flag);
            }
        });
    }

    @Override
    public void startPlay(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener l) {
        playSentence(bar, audio, start, duration, flag, l);
    }

    @Override
    public void playOriginalAudio(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener l) {
        playSentence(bar, audio, start, duration, flag, l);
    }

    @Override
    public void replayOriginal(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, final ReadEventListener l) {
        playOriginalThen(bar, audio, start, duration, flag, new Runnable() {
            @Override
            public void run() {
                l.onOriginalReplayFinished(true);
            }
        });
    }

    @Override
    public void playBeforeRecord(PlayerProgressBar bar, String audio, int start, int duration, final boolean flag, final ReadEventListener l) {
        playOriginalThen(bar, audio, start, duration, flag, new Runnable() {
            @Override
            public void run() {
                // Ends the prompt by readying and then starting the recording, in that order.
                l.onOriginalPlayedBeforeRecord();
                l.onRecordReady(flag);
                l.onStartRecord(flag);
            }
        });
    }

    @Override
    public void playOriginalBeforeRecord(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener l) {
        playBeforeRecord(bar, audio, start, duration, flag, l);
    }

    @Override
    public void playQuestion(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, final ReadEventListener l) {
        // Goes through play, not playOriginalThen, so a question never becomes what continuePlay
        // replays.
        play(bar, audio, start, duration, flag, new Runnable() {
            @Override
            public void run() {
                l.onQuestionPlayFinished();
                l.onQuestionPlayEnd();
            }
        });
    }

    @Override
    public void autoPlayQuestion(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener l) {
        playQuestion(bar, audio, start, duration, flag, l);
    }

    @Override
    public void continuePlay(ReadEventListener l) {
        // Replays the remembered original with flag false; if nothing has played yet, the audio is
        // null and play does nothing.
        playSentence(lastBar, lastAudio, lastStart, lastDuration, false, l);
    }

    @Override
    public void playRecord(PlayerProgressBar bar, String path, int duration, final boolean flag, final ReadEventListener l) {
        // A recording always plays from its start.
        play(bar, path, 0, duration, flag, new Runnable() {
            @Override
            public void run() {
                l.onRecordPlayFinished(flag);
                l.onPlayRecordFinished(flag);
                l.onPlayRecordEnd(flag);
                l.onPlayFinish(true);
            }
        });
    }

    // ---- scores

    @Override
    public void handleScore(int score, boolean first, PlayerProgressBar bar, String path, int duration, final ReadEventListener l) {
        if (!running || !active) {
            return;
        }
        // In error-correction mode, a failed first try that is not an example asks for a new
        // recording: 45 on the first try retries, while 45 on a second try moves on instead.
        if (MODE_MODIFY_ERROR.equals(mode) && score < PASS_SCORE && first && !example) {
            l.onRecordAgain(false);
            l.onRestartRecord(true);
            l.onRetry(true);
        } else if (MODE_FOLLOW.equals(mode) && path != null) {
            play(bar, path, 0, duration, false, new Runnable() {
                @Override
                public void run() {
                    moveOn(l);
                }
            });
        } else {
            // Everything else moves straight on, including a pass or a repeat try in
            // error-correction mode.
            moveOn(l);
        }
    }

    @Override
    public void onRecordScored(int score, boolean first, PlayerProgressBar bar, String path, int duration, ReadEventListener l) {
        // This and the next three score entry points only forward to handleScore.
        handleScore(score, first, bar, path, duration, l);
    }

    @Override
    public void showScoreAndPlay(int score, boolean first, PlayerProgressBar bar, String path, int duration, ReadEventListener l) {
        handleScore(score, first, bar, path, duration, l);
    }

    @Override
    public void showScoreResult(int score, boolean first, PlayerProgressBar bar, String path, int duration, ReadEventListener l) {
        handleScore(score, first, bar, path, duration, l);
    }

    @Override
    public void autoPlayRecord(int score, boolean first, PlayerProgressBar bar, String path, int duration, ReadEventListener l) {
        handleScore(score, first, bar, path, duration, l);
    }

    // ---- state

    @Override
    public boolean isActive() {
        return running && active;
    }

    @Override
    public boolean isRunning() {
        return isActive();
    }

    @Override
    public boolean canContinue() {
        return isActive();
    }

    @Override
    public boolean canOperate() {
        return isActive();
    }

    @Override
    public boolean isAutoNext() {
        // Only error-correction mode keeps the screen from moving on by itself.
        return !MODE_MODIFY_ERROR.equals(mode);
    }

    @Override
    public boolean continueHw() {
        // Resumes only a paused homework that has not been released; the result tells whether it
        // now runs.
        if (running && !active) {
            resume();
        }
        return isActive();
    }

    @Override
    public void setHistory(boolean history) {
        this.history = history;
    }

    @Override
    public void setExample(boolean example) {
        this.example = example;
    }

    @Override
    public void setExercise(boolean exercise) {
        this.exercise = exercise;
    }

    /** Seconds answered so far, paused time left out. */
    public final long elapsedSeconds() {
        // A pause still going counts too: started at 0, now 100000, pausedTotal 20000 and paused
        // since 90000 gives (100000 - 30000) / 1000 = 70.
        long paused = pausedTotal + (active ? 0 : System.currentTimeMillis() - pausedAt);
        return Math.max(0, (System.currentTimeMillis() - startTime - paused) / 1000);
    }

    // ---- answering mode

    @Override
    public ModeEntity getModeEntity(boolean errorCorrection) {
        ModeEntity entity = ModeEntityBuilder.build(activity, errorCorrection, type);
        // A null entity or mode leaves the current mode as it is.
        if (entity != null && entity.getMode() != null) {
            boolean changed = !entity.getMode().equals(mode);
            mode = entity.getMode();
            // The listener is told only on a real change, and only once pause or the finish dialog
            // has set it.
            if (changed && listener != null) {
                listener.onModeChanged(true);
            }
        }
        return entity;
    }

    @Override
    public ModeEntity getMode(boolean errorCorrection) {
        return getModeEntity(errorCorrection);
    }

    /**
     * The answering modes to choose from (visitors are asked to log in first); the popup stores
     * the choice as the user's mode and reports it to h with 20010, as the screens expect.
     */
    @Override
    public void showModeSwitch(View anchor, final View dim, final boolean errorCorrection, Handler h) {
        // Stops here when the visitor login dialog was shown instead.
        if (DialogHelper.showVisitorLoginDialog(activity)) {
            return;
        }
        // One popup is kept and refreshed with the current errorCorrection flag and handler,
        // rather than made anew.
        if (modePopup == null) {
            modePopup = new ModeChoicePopup(activity, errorCorrection, type, h);
        } else {
            modePopup.updateState(errorCorrection, h);
        }
        if (dim != null) {
            dim.setVisibility(View.VISIBLE);
        }
        modePopup.showAsDropDown(anchor, -ScreenUtil.dp2px(12.0F), ScreenUtil.dp2px(24.0F));
        // Set on each showing, replacing the last one, so the dim view and flag of this call are
        // the ones used.
        modePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dim != null) {
                    dim.setVisibility(View.GONE);
                }
                // Reads the mode again once the popup closes, so mode follows whatever the user
                // chose.
                getModeEntity(errorCorrection);
            }
        });
    }

    @Override
    public void showModeSelect(View anchor, View dim, boolean errorCorrection, Handler h) {
        showModeSwitch(anchor, dim, errorCorrection, h);
    }

    @Override
    public void showModeSelector(View anchor, View dim, boolean errorCorrection, Handler h) {
        showModeSwitch(anchor, dim, errorCorrection, h);
    }

    @Override
    public void showModePopupWindow(View anchor, View dim, boolean errorCorrection, Handler h) {
        showModeSwitch(anchor, dim, errorCorrection, h);
    }

    @Override
    public void showModeMenu(View anchor, View dim, boolean errorCorrection, Handler h) {
        showModeSwitch(anchor, dim, errorCorrection, h);
    }

    @Override
    public void switchMode(View anchor, View dim, boolean errorCorrection, Handler h) {
        showModeSwitch(anchor, dim, errorCorrection, h);
    }

    // ---- starting

    /** The start countdown; it sends 20018 to h when it ends. */
    public final void countdown(Handler h) {
        // Nothing starts for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!active) {
            // A pause ended by the countdown is added to pausedTotal before turning active, as
            // resume would do, but the listener gets no continue callbacks.
            pausedTotal += System.currentTimeMillis() - pausedAt;
        }
        // This also undoes release, so the homework can run again.
        running = true;
        active = true;
        countdownDialog = new CountdownDialog(h, activity);
        countdownDialog.show();
        countdownDialog.showEndNotice(true);
    }

    @Override
    public void startHw(int rounds, Handler h) {
        // The remaining-rounds hint shows only when more than one round is left.
        if (rounds > 1) {
            HintToast.showRemainRound(rounds);
        }
        countdown(h);
    }

    @Override
    public void startRound(Handler h) {
        // The listener restarts before the countdown begins.
        if (listener != null) {
            listener.onRestart();
        }
        countdown(h);
    }

    @Override
    public void showRoundDialog(int rounds, Handler h) {
        startHw(rounds, h);
    }

    @Override
    public void showRoundTip(int rounds, Handler h) {
        startHw(rounds, h);
    }

    @Override
    public void restartTimer(int rounds, Handler h) {
        startHw(rounds, h);
    }

    @Override
    public void start(Handler h, String stem) {
        // The stem hint shows only for a non-empty stem.
        if (stem != null && stem.length() > 0) {
            HintToast.show(stem, true, true);
        }
        countdown(h);
    }

    @Override
    public void showStemHint(Handler h, String stem) {
        start(h, stem);
    }

    /** Starts again after the record permission was granted; a paused homework stays paused. */
    @Override
    public void restart(boolean paused, Handler h) {
        countdown(h);
        // Pauses again straight after the countdown starts, which resets pausedAt and shows a new
        // pause dialog; nothing happens when no listener has been set yet.
        if (paused && listener != null) {
            pause(listener);
        }
    }

    @Override
    public void onAgainStart(boolean paused, Handler h) {
        restart(paused, h);
    }

    // ---- pausing

    @Override
    public void pause(ReadEventListener l) {
        // A second pause is ignored, so pausedAt keeps the time the first one began.
        if (!running || !active) {
            return;
        }
        // The listener is remembered for resume, restart and the exit dialog.
        listener = l;
        active = false;
        pausedAt = System.currentTimeMillis();
        // The pending end callback is dropped, so whatever was playing does not carry on by
        // itself; continuePlay replays the last original.
        stopAudio();
        l.onPause();
        l.onPauseChanged(true);
        if (!history && activity != null && !activity.isFinishing()) {
            // A dialog still showing is closed first, so only one pause dialog shows at a time.
            if (pauseDialog != null && pauseDialog.isShowing()) {
                pauseDialog.dismiss();
            }
            // The dialog gets the controller's handler, whose MSG_CONTINUE leads to resume; its
            // other button opens the exit dialog.
            pauseDialog = new HomeworkPauseDialog(activity, handler, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitDialog();
                }
            });
            pauseDialog.show();
        }
    }

    /** Closes the pause dialog and goes on. */
    public final void resume() {
        // Does nothing while not paused, so pausedTotal is added to once per pause.
        if (active) {
            return;
        }
        if (pauseDialog != null && pauseDialog.isShowing()) {
            pauseDialog.dismiss();
        }
        active = true;
        pausedTotal += System.currentTimeMillis() - pausedAt;
        if (listener != null) {
            listener.onPauseChanged(false);
            listener.onContinue();
            listener.onContinueStart();
        }
    }

    @Override
    public void showPauseDialog(ReadEventListener l) {
        // This and the next three pause entry points only forward to pause.
        pause(l);
    }

    @Override
    public void interrupt(ReadEventListener l) {
        pause(l);
    }

    @Override
    public void interruptHw(ReadEventListener l) {
        pause(l);
    }

    @Override
    public void showInterruptDialog(ReadEventListener l) {
        pause(l);
    }

    // ---- handing in

    /**
     * A finished homework is handed in at once, or, where it may be done again, after asking; an
     * unfinished one after asking.
     */
    @Override
    public void showFinishDialog(boolean finished, int kind, boolean againDo, final ReadEventListener l) {
        // Ignored after release.
        if (!running) {
            return;
        }
        listener = l;
        // kind 2, or an exercise, uses the practice wording; any other kind uses the homework
        // wording.
        String what = kind == 2 || exercise ? "练习" : "作业";
        // Only a finished homework that may not be done again skips the question.
        if (finished && !againDo) {
            submit(l);
            return;
        }
        confirmDialog = new OrdinaryDialogFive(activity);
        confirmDialog.setContent(finished ? "本次" + what + "已完成，确定提交吗？" : what + "还没有完成，确定提交吗？");
        confirmDialog.setSureText("提交");
        // The cancel button offers a redo when finished and a return to answering otherwise.
        confirmDialog.setCancleText(finished ? "再做一遍" : "继续");
        final boolean doAgain = finished;
        confirmDialog.setOnClickListener(new OrdinaryDialogFive.OnClickListener() {
            @Override
            public void cancle() {
                confirmDialog.dismiss();
                // Cancel on an unfinished homework only closes the dialog; on a finished one the
                // listener resets state and items, then restarts.
                if (doAgain) {
                    l.onStateReset();
                    l.onItemReset();
                    l.onRestart();
                }
            }

            @Override
            public void sure() {
                confirmDialog.dismiss();
                submit(l);
            }
        });
        confirmDialog.show();
    }

    public final void submit(ReadEventListener l) {
        // Audio stops first, and the answering time goes out as whole seconds in text, so 70
        // seconds becomes "70". The controller keeps running.
        stopAudio();
        l.onSubmit(String.valueOf(elapsedSeconds()));
    }

    @Override
    public void finishHw(boolean finished, int kind, boolean againDo, ReadEventListener l) {
        // This and the next four hand-in entry points only forward to showFinishDialog.
        showFinishDialog(finished, kind, againDo, l);
    }

    @Override
    public void finishHomework(boolean finished, int kind, boolean againDo, ReadEventListener l) {
        showFinishDialog(finished, kind, againDo, l);
    }

    @Override
    public void confirmFinish(boolean finished, int kind, boolean againDo, ReadEventListener l) {
        showFinishDialog(finished, kind, againDo, l);
    }

    @Override
    public void submitHw(boolean finished, int kind, boolean againDo, ReadEventListener l) {
        showFinishDialog(finished, kind, againDo, l);
    }

    @Override
    public void showSubmitDialog(boolean finished, int kind, boolean againDo, ReadEventListener l) {
        showFinishDialog(finished, kind, againDo, l);
    }

    // ---- leaving

    /** Asks before leaving: the answers so far are lost. */
    @Override
    public void showExitDialog() {
        // No dialog opens for a missing or finishing activity, so sure can call finish on it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        confirmDialog = new OrdinaryDialogFive(activity);
        confirmDialog.setContent("现在退出，本次成绩将无法保留\n确定退出吗？");
        confirmDialog.setOnClickListener(new OrdinaryDialogFive.OnClickListener() {
            @Override
            public void cancle() {
                confirmDialog.dismiss();
                // Staying only tells the listener, if there is one; active is left as it was.
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void sure() {
                confirmDialog.dismiss();
                // The listener is read before release, which clears it, so onQuit can still reach
                // it.
                ReadEventListener l = listener;
                release();
                if (l != null) {
                    l.onQuit(true);
                }
                activity.finish();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void exit() {
        // This and the four exit entry points after it only open the exit dialog.
        showExitDialog();
    }

    @Override
    public void exitHw() {
        showExitDialog();
    }

    @Override
    public void quit() {
        showExitDialog();
    }

    @Override
    public void onBack() {
        showExitDialog();
    }

    @Override
    public void handleBack() {
        showExitDialog();
    }

    @Override
    public void release() {
        stopAudio();
        // From here on, play, score handling, pause and the finish dialog do nothing until
        // countdown runs again.
        running = false;
        // Clears every pending handler message, including a playback end and a continue, so
        // neither arrives after release.
        handler.removeCallbacksAndMessages(null);
        if (pauseDialog != null && pauseDialog.isShowing()) {
            pauseDialog.dismiss();
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        }
        // Dropping the listener stops later mode changes and dialogs from reaching the screen.
        listener = null;
    }

    // ---- hints

    @Override
    public void showVipHint() {
        VIPDialog.createAndShow(activity);
    }

    @Override
    public void showVipTip() {
        // This and the next two VIP entry points only show the VIP dialog.
        showVipHint();
    }

    @Override
    public void showVipDialog() {
        showVipHint();
    }

    @Override
    public void showRepeatReadVipHint() {
        showVipHint();
    }

    @Override
    public void showRepeatReadLimit() {
        ToastUtils.showBottomToast("本题的重读次数已用完");
    }

    @Override
    public void showRepeatReadHint() {
        ToastUtils.showBottomToast("每道题可以重读一次哦");
    }
}
