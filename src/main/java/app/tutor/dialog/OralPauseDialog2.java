/*
 * Builds a full-screen, non-cancelable pause dialog with continue and exit buttons, both given a
 * press animation. Continue sends message 30062 to the supplied handler, and exit runs the
 * caller's listener. Neither click dismisses the dialog here, so closing it is left to whoever
 * handles that message or listener.
 */
package app.tutor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.tutor.core.R;

import app.util2.TouchAnimator;

/**
 * 口语暂停弹框
 */
public class OralPauseDialog2 extends Dialog {
    public TextView continueView, exitView;

    public OralPauseDialog2(Activity activity, Handler handler, View.OnClickListener listener) {
        super(activity, R.style.tutor_fullscreen);
        setContentView(R.layout.tutor_dialog_oral_pause);
        continueView = findViewById(R.id.hw_pause_continue_tv);
        exitView = findViewById(R.id.hw_pause_exit_tv);
        TouchAnimator.attachPressAnimation(continueView);
        TouchAnimator.attachPressAnimation(exitView);

        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        WindowManager.LayoutParams pauseLp = getWindow().getAttributes();
        pauseLp.x = 0;
        pauseLp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        //全屏
        pauseLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        pauseLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // setLayout makes the window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);    //按back键无效
        setCanceledOnTouchOutside(false); //点击dialog之外无效

        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Message is built on every tap, so repeated taps queue repeated 30062
                // messages.
                Message message = new Message();
                message.what = 30062;
                handler.sendMessage(message);
            }
        });
        exitView.setOnClickListener(listener);
    }
}
