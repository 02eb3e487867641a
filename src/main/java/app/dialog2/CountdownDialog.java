/*
 * Runs a centered, dimmed countdown dialog that cannot be cancelled. showEndPrompt sets the end
 * views, then posts a CountdownLauncher to the handler one second later. The launcher starts a
 * CountdownTimer that swaps the image on each tick, messages the handler and dismisses this
 * dialog. With no handler, the dialog is dismissed at once instead.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.college.core.R;

import app.util2.ScreenUtil;

public class CountdownDialog extends Dialog {

    public ImageView countdownImage;

    public Activity activity;
    public Handler handler;

    public TextView endTitleView;
    public TextView endMessageView;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. The
     * activity is kept for the finishing check before each dismiss.
     */
    public CountdownDialog(Handler handler, Context context){
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.college_dialog_countdown_textview);
        this.handler = handler;
        activity = (Activity) context;
        countdownImage = findViewById(R.id.countdown_iv);
        endTitleView = findViewById(R.id.tv_end);
        endMessageView = findViewById(R.id.tv_end_message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75F);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ScreenUtil.getScreenWidth() - 80;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * These static accessors let CountdownTimer reach the image, activity and handler through its
     * launcher.
     */
    public static ImageView getCountdownImage(CountdownDialog dialog){
        return dialog.countdownImage;
    }

    public static Activity getActivity(CountdownDialog dialog){
        return dialog.activity;
    }

    public static Handler getHandler(CountdownDialog dialog){
        return dialog.handler;
    }

    /**
     * True hides both end views; false shows them with fixed title and message text. Either way
     * the flag goes on to the launcher, where true also runs the volume hint check when the
     * countdown finishes.
     */
    public void showEndPrompt(final boolean showPrompt){
        if (showPrompt){
            endTitleView.setVisibility(View.GONE);
            endMessageView.setVisibility(View.GONE);
        }else {
            endTitleView.setVisibility(View.VISIBLE);
            endMessageView.setVisibility(View.VISIBLE);
            endTitleView.setText("领读结束");
            endMessageView.setText("下面需要你自己来读一遍~");
        }
        if (handler != null){
            handler.postDelayed(new CountdownLauncher(this, showPrompt), 1000);
        }else {
            // Dismisses only while the activity is not finishing and the dialog is still showing,
            // so a closed dialog or one tied to a finishing activity is left alone.
            if (activity != null && !activity.isFinishing() && isShowing()){
                dismiss();
            }
        }
    }
}
