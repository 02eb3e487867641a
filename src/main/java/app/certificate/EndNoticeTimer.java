/*
 * Drives a CountdownDialog's countdown. Each tick picks the 3, 2 or 1 image from the time left. On
 * finish it may check the volume hint, then messages the dialog's handler and closes the dialog.
 */
package app.certificate;

import android.app.Activity;
import android.os.CountDownTimer;

import com.lanvifen.business.R;

import app.base.VolumeHintHelper;

public class EndNoticeTimer extends CountDownTimer{

    public final EndNoticeRunnable runnable;



    /**
     * @param millisInFuture    总计时长
     * @param countDownInterval 时间间隔
     */
    public EndNoticeTimer(EndNoticeRunnable runnable,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.runnable = runnable;
    }

    @Override
    public void onFinish() {

        // The volume hint is checked only when the end notice was hidden.
        if (runnable.hideNotice) {
            VolumeHintHelper volumeHintHelper = new VolumeHintHelper(runnable.dialog.mContext);
            volumeHintHelper.checkVolumeHint();

        }
        // The handler is non-null here, because showEndNotice posts the runnable only when it has
        // one.
        CountdownDialog.getHandler(runnable.dialog).sendEmptyMessage(20018);
        try {
            Activity activity = runnable.dialog.mContext;
            // Dismissal is skipped once the activity is finishing or the dialog is already gone.
            if (activity != null && !activity.isFinishing() && runnable.dialog.isShowing()) {
                runnable.dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // More than 3000 ms left shows 3, 2000 to 3000 shows 2, and less shows 1. For example,
        // 3500 gives 3, 2500 gives 2 and 1500 gives 1.
        if (millisUntilFinished > 3000) {
            CountdownDialog.getCountdownImage(runnable.dialog).setImageResource(R.drawable.common_ic_hw_count3_icon);
        } else if (millisUntilFinished >= 2000) {
            CountdownDialog.getCountdownImage(runnable.dialog).setImageResource(R.drawable.common_ic_hw_count2_icon);
        } else {
            CountdownDialog.getCountdownImage(runnable.dialog).setImageResource(R.drawable.common_ic_hw_count1_icon);
        }
    }
}
