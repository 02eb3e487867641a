/*
 * Loading dialog from custom_dialog_layout under the CustomDialog style. The one-argument form
 * keeps the progress bar, and back can cancel it but an outside touch cannot. The message form
 * hides the bar, shows the text, and also closes on an outside touch. dismiss is skipped once the
 * owning activity is finishing.
 */
package com.lanvifen.lanvifen_race.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.lanvifen_race.R;

public class SDKCustomProgressDialog extends Dialog {

    public TextView tvMsg;
    /**
     * Assigned only by the message constructor; it stays null after the one-argument constructor.
     */
    public ProgressBar iv;
    public Activity mActivity;

    public SDKCustomProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        // The context must be an Activity, or the cast throws.
        mActivity = (Activity) context;
        this.setContentView(R.layout.custom_dialog_layout);
        this.tvMsg = this.findViewById(R.id.id_tv_loadingmsg);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = 17;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        try {
            // Skips dismissing when the activity is gone or finishing; any exception from dismiss
            // is printed, not thrown.
            if (mActivity != null && !mActivity.isFinishing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works with either constructor, since both bind tvMsg.
     */
    public void setMessage(String message) {
        this.tvMsg.setText(message);
    }

    public SDKCustomProgressDialog(Context context, String message) {
        super(context, R.style.CustomDialog);
        mActivity = (Activity) context;
        this.setContentView(R.layout.custom_dialog_layout);
        this.tvMsg = this.findViewById(R.id.id_tv_loadingmsg);
        this.iv = this.findViewById(R.id.loadingImageView);
        this.iv.setVisibility(View.GONE);
        this.tvMsg.setText(message);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = 17;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }
}
