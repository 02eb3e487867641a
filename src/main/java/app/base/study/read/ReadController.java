package app.base.study.read;

import android.os.Handler;
import android.view.View;

import com.lanvifen.business.entity.ModeEntity;
import com.lanvifen.widget.PlayerProgressBar;

/**
 * Drives a read-aloud homework screen: plays the original and the user's recordings on their
 * progress bars, decides what follows a score in the chosen answering mode, pauses, resumes, hands
 * in and leaves.
 */
public interface ReadController {

    // ---- playing the original (bar, audio, start ms, length ms, flag, listener)
    void playOriginal(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener listener);

    void playSentence(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener listener);

    void playAudio(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener listener);

    void startPlay(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener listener);

    void playOriginalAudio(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener listener);

    void replayOriginal(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener listener);

    /** Plays the original, then tells the screen to record. */
    void playBeforeRecord(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener listener);

    void playOriginalBeforeRecord(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener listener);

    /** Plays the question audio. */
    void playQuestion(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener listener);

    void autoPlayQuestion(PlayerProgressBar bar, String audio, int start, int duration, boolean flag, ReadEventListener listener);

    /** Plays the original last played again. */
    void continuePlay(ReadEventListener listener);

    // ---- the user's recording (bar, file, length ms, flag, listener)
    void playRecord(PlayerProgressBar bar, String path, int duration, boolean flag, ReadEventListener listener);

    // ---- after a score (score, first try, bar, recording, length ms, listener)
    void handleScore(int score, boolean first, PlayerProgressBar bar, String path, int duration, ReadEventListener listener);

    void onRecordScored(int score, boolean first, PlayerProgressBar bar, String path, int duration, ReadEventListener listener);

    void showScoreAndPlay(int score, boolean first, PlayerProgressBar bar, String path, int duration, ReadEventListener listener);

    void showScoreResult(int score, boolean first, PlayerProgressBar bar, String path, int duration, ReadEventListener listener);

    void autoPlayRecord(int score, boolean first, PlayerProgressBar bar, String path, int duration, ReadEventListener listener);

    // ---- state
    boolean isActive();

    boolean isRunning();

    boolean canContinue();

    boolean canOperate();

    /** Whether a passed item moves on by itself (not in error-correction mode). */
    boolean isAutoNext();

    /** Resumes a paused homework; whether it is running now. */
    boolean continueHw();

    void setHistory(boolean history);

    void setExample(boolean example);

    void setExercise(boolean exercise);

    // ---- answering mode
    ModeEntity getModeEntity(boolean errorCorrection);

    ModeEntity getMode(boolean errorCorrection);

    /** Opens the mode choice under anchor with dim shown; the choice goes to handler. */
    void showModeSwitch(View anchor, View dim, boolean errorCorrection, Handler handler);

    void showModeSelect(View anchor, View dim, boolean errorCorrection, Handler handler);

    void showModeSelector(View anchor, View dim, boolean errorCorrection, Handler handler);

    void showModePopupWindow(View anchor, View dim, boolean errorCorrection, Handler handler);

    void showModeMenu(View anchor, View dim, boolean errorCorrection, Handler handler);

    void switchMode(View anchor, View dim, boolean errorCorrection, Handler handler);

    // ---- starting (the countdown ends with message 20018 to handler)
    void startHw(int rounds, Handler handler);

    void startRound(Handler handler);

    void showRoundDialog(int rounds, Handler handler);

    void showRoundTip(int rounds, Handler handler);

    void restartTimer(int rounds, Handler handler);

    void start(Handler handler, String stem);

    void showStemHint(Handler handler, String stem);

    void restart(boolean paused, Handler handler);

    void onAgainStart(boolean paused, Handler handler);

    // ---- pausing
    void pause(ReadEventListener listener);

    void showPauseDialog(ReadEventListener listener);

    void interrupt(ReadEventListener listener);

    void interruptHw(ReadEventListener listener);

    void showInterruptDialog(ReadEventListener listener);

    // ---- handing in (finished, 1 homework / 2 practice, may do again, listener)
    void showFinishDialog(boolean finished, int type, boolean againDo, ReadEventListener listener);

    void finishHw(boolean finished, int type, boolean againDo, ReadEventListener listener);

    void finishHomework(boolean finished, int type, boolean againDo, ReadEventListener listener);

    void confirmFinish(boolean finished, int type, boolean againDo, ReadEventListener listener);

    void submitHw(boolean finished, int type, boolean againDo, ReadEventListener listener);

    void showSubmitDialog(boolean finished, int type, boolean againDo, ReadEventListener listener);

    // ---- leaving
    void showExitDialog();

    void exit();

    void exitHw();

    void quit();

    void onBack();

    void handleBack();

    void release();

    // ---- hints
    void showVipHint();

    void showVipTip();

    void showVipDialog();

    void showRepeatReadVipHint();

    void showRepeatReadLimit();

    void showRepeatReadHint();
}
