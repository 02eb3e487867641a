/*
 * Shows a centered, non-cancelable dialog that plays a three-step countdown image and then signals
 * its owner. startCountdown waits one second on the given handler, then runs a 4000 ms
 * CountDownTimer with 1000 ms ticks that swaps the 3, 2 and 1 images. When the timer finishes it
 * runs the volume hint check, sends message 20018 to the same handler and dismisses the dialog if
 * the activity is still alive.
 */
package app.tutor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvifen.tutor.core.R;

import app.base.VolumeHintHelper;
import app.util2.Logger3;
import app.util2.ScreenUtil;

public class CountdownDialog extends Dialog {

    public Handler handler;
    public ImageView countdownView;
    public Activity activity;
    /**
     * The context is cast straight to Activity, so callers must pass an Activity or the cast
     * throws ClassCastException.
     */
    public  CountdownDialog(Handler mHandler, Context context){
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.tutor_dialog_countdown);
        handler = mHandler;
        activity = (Activity) context;
        countdownView = findViewById(R.id.countdown_iv);

        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is the ScreenUtil screen width minus 80, leaving a side margin, and height follows
        // the content.
        lp.width = ScreenUtil.getScreenWidth()-80;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(false);    //按back键无效
        setCanceledOnTouchOutside(false); //点击dialog之外无效
    }

    public void startCountdown(){
        // Without a handler nothing can be posted or notified, so the dialog is closed unless the
        // activity is finishing, and no countdown runs.
        if (handler == null){
            if (activity != null && !activity.isFinishing()){
                dismiss();
            }
            return;
        }
       handler.postDelayed(new Runnable() {
           @Override
           public void run() {
               new CountDownTimer(4000,1000){
                   @Override
                   public void onTick(long millisUntilFinished) {
                        try {
                            // The first tick comes near 4000 ms left and shows 3, one near 2999
                            // falls to the else branch for 2, and anything below 2000 shows 1.
                            // Exactly 3000 or 2000 also shows 2.
                            if (millisUntilFinished > 3000) {
                                countdownView.setImageResource(R.drawable.tutor_ic_countdown_3);

                            } else if (millisUntilFinished < 2000) {
                                countdownView.setImageResource(R.drawable.tutor_ic_countdown_1);

                            } else {
                                countdownView.setImageResource(R.drawable.tutor_ic_countdown_2);
                            }
                        }catch (Exception e){
                            Logger3.error("TutorReadWordProgressDialog", "========e:" + e.toString());
                        }
                   }

                   @Override
                   public void onFinish() {
                       new VolumeHintHelper(activity).checkVolumeHint();
                       // The message goes out before the dismiss, so the owner is told even when
                       // the activity is already finishing and the dialog stays open.
                       handler.sendEmptyMessage(20018);
                       if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && isShowing()){
                           dismiss();
                       }
                   }
               }.start();
           }
       }, 1000);
    }
}
