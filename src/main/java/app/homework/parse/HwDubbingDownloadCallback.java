/*
 * Continues the dubbing flow after the batch download from HwCntUtil.downloadAudioList succeeds.
 * The hw_history_unfinished source opens the answer screen at once. Otherwise it makes sure the
 * owner has a loading popup, shows the composing message on the UI thread and starts
 * owner.composeTask on a new thread.
 */
package app.homework.parse;

import android.app.Activity;

import app.speech.download.FileDownloadListener;
import app.dialog3.LoadingPopupHelper;

public class HwDubbingDownloadCallback extends FileDownloadListener {

    public final HwCntUtil owner;

    public final Activity hostActivity;

    public HwDubbingDownloadCallback(HwCntUtil owner, Activity context, LoadingPopupHelper loader, Activity hostActivity) {
        super(context, loader);
        this.owner = owner;

        this.hostActivity = hostActivity;
    }

    @Override
    public void onDownloadSucceeded() {
        if ("hw_history_unfinished".equals(owner.fromDetail)) {
            owner.openSeldaDorParse(owner.activity);

        } else {
            if (owner.loadingDialog == null) {
                owner.loadingDialog = new LoadingPopupHelper(hostActivity);
            }
            hostActivity.runOnUiThread(new ComposeDialogRunnable(this));
            new Thread(owner.composeTask).start();
        }
    }
}
