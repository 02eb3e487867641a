/*
 * Shows the owning HwCntUtil's loading popup with the audio-composing message over the callback's
 * host activity; HwDubbingDownloadCallback runs it on the UI thread before composing.
 */
package app.homework.parse;

import com.lanvifen.study.core.R;

public class ComposeDialogRunnable implements Runnable {

    public final HwDubbingDownloadCallback callback;

    public ComposeDialogRunnable(HwDubbingDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.loadingDialog.showWithMessage(callback.hostActivity
                , callback.owner.activity.getString(R.string.study_compose_audio));
    }
}
