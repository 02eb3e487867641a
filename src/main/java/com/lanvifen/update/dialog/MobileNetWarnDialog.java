/*
 * Warns the user about being on a mobile network in a fixed-width dialog that back presses and
 * outside taps cannot close, with confirm and cancel buttons. The constructor inflates the layout,
 * sizes the window, finds both buttons and wires their clicks, in that order. Callers register
 * listeners that receive the dialog and decide what happens next, including dismissing it.
 */
package com.lanvifen.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.update.listener.DialogClickListener;
import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

import com.lanvifen.update.R;

/**
 * 移动网络环境给予提示
 */
public class MobileNetWarnDialog extends Dialog {

    public TextView confirmButton;
    public TextView cancelButton;

    public DialogClickListener confirmListener;
    public DialogClickListener cancelListener;

    public MobileNetWarnDialog(@NonNull Context context) {
        super(context, R.style.update_dialog);
        // The layout must be set before initViews, and initViews must run before bindListeners, or
        // the button fields are null when clicks are wired.
        setContentView(R.layout.update_dialog_mobile_net_warn);
        initWindow();
        initViews();
        bindListeners();
    }

    //初始化点击事件
    public final void bindListeners() {
        TouchAnimator.attach(confirmButton);
        TouchAnimator.attach(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click with no listener set does nothing, and because the dialog is not
                // cancellable it stays open unless a listener dismisses it.
                if (cancelListener != null)
                    cancelListener.onClick(MobileNetWarnDialog.this);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null)
                    confirmListener.onClick(MobileNetWarnDialog.this);
            }
        });
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            // Unlike DownloadDialog, a failure here is printed to the log rather than dropped, but
            // it is still not rethrown.
            e.printStackTrace();
        }
    }

    //初始化window
    public final void initWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.update_dialog_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setDimAmount(0.75f);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses the same sizing as the other update dialogs: centred, screen width minus 75dp, with
        // height wrapping the content.
        layoutParams.width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(75f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    //帮定view
    public final void initViews() {
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton = findViewById(R.id.tv_cancel);
    }

    //确定按钮监听
    public void setConfirmListener(DialogClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    //取消按钮监听
    public void setCancelListener(DialogClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // A failed show leaves the dialog hidden; the stack trace is printed and the caller
            // continues.
            e.printStackTrace();
        }
    }
}
