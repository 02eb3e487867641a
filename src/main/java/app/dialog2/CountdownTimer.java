/*
 * Drives the countdown image and ends the countdown. Each tick picks the 3, 2 or 1 image from the
 * time remaining. onFinish may run the volume hint check, then sends message 20018 to the dialog's
 * handler and dismisses the dialog.
 */
package app.dialog2;

import android.os.CountDownTimer;

import com.lanvifen.college.core.R;

import app.base.VolumeHintHelper;

public class CountdownTimer extends CountDownTimer {

    public final CountdownLauncher launcher;

    public CountdownTimer(CountdownLauncher launcher, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.launcher = launcher;
    }

    @Override
    public void onFinish() {
        if (launcher.showPrompt){
            VolumeHintHelper audioHelper = new VolumeHintHelper(CountdownDialog.getActivity(launcher.dialog));
            audioHelper.checkVolumeHint();
        }
        // On the shown path the handler is non-null, because the launcher is only posted through
        // it.
        CountdownDialog.getHandler(launcher.dialog).sendEmptyMessage(20018);
        if (CountdownDialog.getActivity(launcher.dialog) != null && !CountdownDialog.getActivity(launcher.dialog).isFinishing() && launcher.dialog.isShowing()){
            launcher.dialog.dismiss();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With a 4000 ms timer, a remaining time just under 4000 shows the 3 image, one just under
        // 3000 shows 2, and anything below 2000 shows 1.
        if (millisUntilFinished > 3000){
            CountdownDialog.getCountdownImage(launcher.dialog).setImageResource(R.drawable.common_ic_hw_count3_icon);
        }else if (millisUntilFinished >= 2000){
            CountdownDialog.getCountdownImage(launcher.dialog).setImageResource(R.drawable.common_ic_hw_count2_icon);
        }else {
            CountdownDialog.getCountdownImage(launcher.dialog).setImageResource(R.drawable.common_ic_hw_count1_icon);
        }
    }
}
