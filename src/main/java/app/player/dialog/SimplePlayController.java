/*
 * Maps the base hooks straight onto PlayCallback without showing any dialog. A finished extra bar
 * becomes onResult(false) whatever the play state, and a finished main bar becomes onFinish.
 */
package app.player.dialog;

import android.app.Activity;

import com.lanvifen.widget.PlayerProgressBar;

import app.base.AudioPlayer;

public class SimplePlayController extends BasePlayController {

    public SimplePlayController(Activity activity, int workMode, AudioPlayer playController) {
        super(activity, workMode, playController);
    }

    @Override
    public void startPlayWithDialog(int workMode, boolean isPause, PlayerProgressBar bar, String audioPath, int playCount, PlayCallback callback) {
        // Every argument except the callback is ignored; only onStart is sent.
        bindCallback(callback);
    }

    @Override
    public void startPlay(PlayerProgressBar bar, String audioPath, int seekTime, int playCount, boolean autoClear, PlayCallback callback) {
        startProgressPlay(bar, audioPath, seekTime, playCount, autoClear, callback);
    }

    @Override
    public void onProgressFinish(boolean isPlayState) {
        notifyResult(false);
    }

    @Override
    public void onFinishSubmit(boolean isPlayState) {
        // When clicks are disabled the slot stays filled, so onFinish is not sent and the slot is
        // not freed.
        if (callbackRef != null && clickable) {
            PlayCallback callback = callbackRef.get();
            callbackRef = null;
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
}
