/*
 * Offers an app update with version, update notes, a confirm button and an optional close button,
 * in a fixed-width dialog that back presses and outside taps cannot dismiss. The constructor sets
 * the layout, window, views and click handlers, in that order. Callers fill in text with
 * setVersion and setContent and react through the close and confirm listeners, which receive the
 * dialog.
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
 * 升级dialog
 *
 * 注意：
 * 1.setCancelable(false)
 * 2.setCanceledOnTouchOutside(false)
 * 只能从内部事件进行取消
 */
public class UpdateDialog extends Dialog {
    public TextView versionText;//apk版本号
    public TextView contentText;//apk更新内容
    public TextView wifiText;//wifi

    public TextView confirmButton;
    public View closeButton;

    //点击事件监听
    public DialogClickListener closeListener;
    public DialogClickListener confirmListener;

    public UpdateDialog(@NonNull Context context) {
        super(context, R.style.update_dialog);
        // Views are looked up only after this layout is set, and clicks are wired only after the
        // lookups, so this order must be kept.
        setContentView(R.layout.update_dialog_update);
        initWindow();
        initViews();
        bindListeners();
    }

    //初始化window
    public final void initWindow() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.update_dialog_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setDimAmount(0.75f);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // If dp2px(75f) gives 225 on a 1080-pixel-wide screen, the dialog is 855 pixels wide; its
        // height wraps the content.
        layoutParams.width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(75f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    //初始化点击事件
    public final void bindListeners() {
        // Only the confirm button gets the touch animation; the close button is wired without it.
        TouchAnimator.attach(confirmButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set a close click does nothing, so the dialog stays open until
                // some code dismisses it.
                if (closeListener != null)
                    closeListener.onClick(UpdateDialog.this);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmListener != null)
                    confirmListener.onClick(UpdateDialog.this);
            }
        });
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //帮定view
    public final void initViews() {
        versionText = findViewById(R.id.tv_version);
        contentText = findViewById(R.id.tv_content);
        wifiText = findViewById(R.id.tv_wifi);
        confirmButton = findViewById(R.id.tv_confirm);
        closeButton = findViewById(R.id.btn_close);
    }

    //关闭按钮是否可见，不可见时显示wifi提示
    public void setCloseVisible(boolean visible) {
        // The close button and the wifi text are always opposite: setCloseVisible(false) hides the
        // close button and shows wifiText, and true does the reverse.
        if (visible) {
            closeButton.setVisibility(View.VISIBLE);
            wifiText.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
            wifiText.setVisibility(View.VISIBLE);
        }
    }

    //更新提示内容
    public void setContent(String content) {
        contentText.setText(content);
    }

    //关闭点击事件
    public void setCloseListener(DialogClickListener closeListener) {
        this.closeListener = closeListener;
    }

    //确认点击事件
    public void setConfirmListener(DialogClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    //更新版本
    public void setVersion(String version) {
        // "3.0" becomes "V3.0", and null becomes "Vnull".
        versionText.setText("V" + version);
    }

    @Override
    public void show() {
        try {
            // Exceptions from show are printed and not rethrown, so a failed show leaves the
            // dialog hidden without crashing the caller.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
