/*
 * Builds a centred, cancelable dialog from a shared layout and exposes its two buttons as public
 * fields so callers can wire them. The constructor gives the cancel button a default label and a
 * null listener, so a tap on it only dismisses until setCancelButton replaces that behaviour.
 */
package com.lanvifen.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.business.R;

public class ImitateIosDialog extends Dialog {
    public Button cancelButton;
    public Button okButton;

    public ImitateIosDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.common_permission_dialog_layout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        TextView title = findViewById(R.id.title);
        cancelButton = findViewById(R.id.cancle);
        okButton = findViewById(R.id.ok);
        View vLineView = findViewById(R.id.vline);
        View hLineView = findViewById(R.id.hline);
        LinearLayout dialoLinearLayout = findViewById(R.id.dialog_btn_layout);
        ProgressBar progressBar = findViewById(R.id.progressbar_show);

        setCancelButton("取消", null);
    }

    /**
     * Replaces the cancel button's label and click handler. The new handler first calls the
     * listener, if any, passing the OK button and this dialog, then dismisses whether or not a
     * listener was given.
     */
    public void setCancelButton(String content, OnConfirmListener listener) {
        cancelButton.setText(content);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(okButton, ImitateIosDialog.this);
                }
                ImitateIosDialog.this.dismiss();
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm(Button okButton, ImitateIosDialog dialog);
    }
}
