/*
 * Shows a non-cancelable countdown dialog that can also show an end-of-reading title and message
 * above the count. showReadEndState sets those text views, then posts a TimerStarter on the
 * caller's handler with a one-second delay. The starter runs a 4000 ms TickTimer with 1000 ms
 * ticks that swaps the 3, 2 and 1 images. On finish it may run the volume hint check, then sends
 * message 20018 to the same handler and dismisses the dialog while the activity is alive.
 */
package app.tutor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.tutor.core.R;

import app.base.VolumeHintHelper;
import app.util2.Logger3;
import app.util2.ScreenUtil;

public class CountdownTextDialog extends Dialog {

    public Handler handler;
    public ImageView countdownView;
    public TextView endTitleView, endMessageView;
    public Activity activity;
    public CountdownTextDialog(Handler mHandler, Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.tutor_dialog_countdown_textview);
        handler = mHandler;
        // The context is cast to Activity, so callers must pass an Activity.
        activity = (Activity) context;
        countdownView = findViewById(R.id.countdown_iv);
        endTitleView = findViewById(R.id.tv_end);
        endMessageView = findViewById(R.id.tv_end_message);

        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth() - 80;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(false);    //按back键无效
        setCanceledOnTouchOutside(false); //点击dialog之外无效
    }

    /**
     * 结束状态的UI切换，随后开始倒计时
     * @param isReset  true：隐藏结束提示，倒计时结束后检查音量提示
     *                 false: 显示领读结束提示
     */
    public void showReadEndState(boolean isReset){
        if (isReset){
            endTitleView.setVisibility(View.GONE);
            endMessageView.setVisibility(View.GONE);
        }else {
            endTitleView.setVisibility(View.VISIBLE);
            endMessageView.setVisibility(View.VISIBLE);
            endTitleView.setText("领读结束");
            endMessageView.setText("下面需要你自己来读一遍~");
        }
        // Without a handler the countdown can't be posted or reported, so the dialog is closed
        // instead. This happens only when it is showing and the activity is not finishing.
        if (handler == null){
            if (activity != null && !activity.isFinishing()){
                if (isShowing()){
                    dismiss();
                }
            }
            return;
        }

        // isReset is handed to the starter as endState, which later decides whether the volume
        // hint check runs.
        handler.postDelayed(new TimerStarter(this, isReset), 1000);
    }
    public class TimerStarter implements Runnable {

        private final CountdownTextDialog dialog;
        private final boolean endState;

        public TimerStarter(CountdownTextDialog dialog,boolean endState) {
            this.dialog = dialog;
            this.endState = endState;
        }

        @Override
        public void run() {
            // The timer is created inside the posted runnable, so it starts about one second after
            // showReadEndState. Onfinish comes roughly five seconds after that call.
            final TickTimer tick = new TickTimer(this,4000,1000);
            tick.start();
        }

        /**
         * As an inner class of an inner class, the timer can reach countdownView of the enclosing
         * dialog directly, and it reaches the rest through starter and dialog.
         */
        public class TickTimer extends CountDownTimer {
            private final TimerStarter starter;

            public TickTimer(TimerStarter timerStarter,long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
                starter = timerStarter;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Logger3.error("CountDownTimer","mill=====================?>"+millisUntilFinished);
                // More than 3000 ms left shows 3, under 2000 shows 1, and 2000 through 3000
                // inclusive shows 2.
                if (millisUntilFinished > 3000) {
                    countdownView.setImageResource(R.drawable.common_ic_hw_count3_icon);

                } else if (millisUntilFinished < 2000) {
                    countdownView.setImageResource(R.drawable.common_ic_hw_count1_icon);

                } else {
                    countdownView.setImageResource(R.drawable.common_ic_hw_count2_icon);
                }

            }

            @Override
            public void onFinish() {
                // endState holds the isReset value, so the volume hint is checked only after a
                // reset countdown and not after the end-of-reading one.
                if(starter.endState){
                    new VolumeHintHelper(dialog.activity).checkVolumeHint();
                }
                dialog.handler.sendEmptyMessage(20018);
                if (dialog.activity != null && !dialog.activity.isFinishing() && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }
    }
}
