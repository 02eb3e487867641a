/*
 * Completes the base controller by forwarding play requests to its helpers and turning a bar's
 * finish or tick into a single call on the stored listener.
 */
package app.garsazo;

import android.app.Activity;

import com.lanvifen.widget.PlayerProgressBar;

import app.base.AudioPlayer;

/**
 * Control mode that forwards playback to the base class helpers.
 */
public class SimpleGarsaZoMode extends GarsaZoMode {

    public SimpleGarsaZoMode(Activity mActivity, int mStage, AudioPlayer mPlayer) {
        super(mActivity, mStage, mPlayer);
    }

    /**
     * Takes the slot's listener once, and only while active: a finished bar goes to
     * onPauseCallback, which the base class leaves empty, and an unfinished one gets onCancel.
     */
    @Override
    public void onFinishAction(boolean isFinish) {
        if ((callback == null) || !isActive()) {
            return;
        }
        GarsaZoCallback callback = this.callback.get();
        this.callback = null;
        if (isFinish) {
            onPauseCallback(callback);
        } else {
            callback.onCancel();
        }
    }

    @Override
    public void playWithBar(int pkgId, boolean needPre, PlayerProgressBar pb, String path, int endTime, GarsaZoCallback callback) {
        // The type and needPre are ignored, and the audio-before flag is always false.
        playWithSecondBar(pb, path, endTime, false, callback);
    }

    @Override
    public void playProgress(PlayerProgressBar pb, String path, int startTime, int endTime, boolean needPre, GarsaZoCallback callback) {
        playWithProgressBar(pb, path, startTime, endTime, needPre, callback);
    }

    @Override
    public void onRecordTick(boolean isFinish) {
        // Ignores isFinish and always reports onStopped(false).
        finishCallback(false);
    }
}
