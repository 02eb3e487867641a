/*
 * Shows app-update download progress in a fixed-width dialog that back presses and outside taps
 * cannot close. The constructor inflates the layout, sizes the window, finds the views and wires
 * the clicks. Callers then fill the dialog with setVersion, setContent and setProgress, and switch
 * panels with setState. They react through the close, cancel and retry listeners, each of which is
 * handed the dialog itself.
 */
package com.lanvifen.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.update.listener.DialogClickListener;
import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

import com.lanvifen.update.R;
import com.lanvifen.update.widget.ApkVersionSeekBar;

/**
 * 下载dialog
 */
public class DownloadDialog extends Dialog {

    public TextView versionText;//apk版本号
    public TextView contentText;//apk更新内容
    public ApkVersionSeekBar seekBar;

    public View closeButton;//关闭按钮
    public View cancelButton;//取消按钮
    public View retryButton;//重试按钮

    //布局
    public ViewGroup ingLayout;//下载中布局
    public ViewGroup failureLayout;//下载失败布局
    public ViewGroup retryLayout;//重新下载布局，取消或者重新下载

    //点击事件
    public DialogClickListener closeListener;
    public DialogClickListener cancelListener;
    public DialogClickListener retryListener;

    public DownloadDialog(@NonNull Context context) {
        super(context, R.style.update_dialog);
        // The layout must be set before initViews, because findViewById finds nothing until it is
        // inflated. bindListeners must follow initViews, or the button fields would still be null.
        setContentView(R.layout.update_dialog_download);
        initWindow();
        initViews();
        bindListeners();
    }

    //初始化window
    public final void initWindow() {
        // params and layoutParams are the same attributes object, edited in place before the first
        // show. Width is the screen width minus 75dp: if dp2px(75f) gives 225 on a 1080-pixel
        // screen, the dialog is 855 pixels wide.
        Window window = getWindow();
        window.setWindowAnimations(R.style.update_dialog_animation);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setDimAmount(0.75f);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(75f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With both switched off, the dialog closes only through code, such as a listener calling
        // dismiss on the dialog it receives.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // Any exception from closing, such as when the host window is already gone, is dropped
        // silently and the caller keeps running.
        try {
            super.dismiss();
        } catch (Exception ignored) {

        }
    }

    //初始化点击事件
    public final void bindListeners() {
        TouchAnimator.attach(cancelButton);
        TouchAnimator.attach(retryButton);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch stops the user from dragging the bar, so progress changes
                // only through setProgress.
                return true;//屏蔽触摸事件
            }
        });
        //关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener is optional: with none set, a click does nothing. A listener that
                // is set gets this dialog, so it can dismiss it or change its state.
                if (closeListener != null)
                    closeListener.onClick(DownloadDialog.this);
            }
        });
        //取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null)
                    cancelListener.onClick(DownloadDialog.this);
            }
        });
        //重试
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (retryListener != null)
                    retryListener.onClick(DownloadDialog.this);
            }
        });
    }

    //帮定view
    public final void initViews() {
        versionText = findViewById(R.id.tv_version);
        contentText = findViewById(R.id.tv_content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        seekBar = findViewById(R.id.seekbar);
        closeButton = findViewById(R.id.btn_close);
        cancelButton = findViewById(R.id.tv_cancel);
        retryButton = findViewById(R.id.tv_retry);
        ingLayout = findViewById(R.id.ll_ing);
        failureLayout = findViewById(R.id.ll_failure);
        retryLayout = findViewById(R.id.ll_retry);
    }

    //关闭按钮是否可见
    public void setCloseVisible(boolean visible) {
        if (visible) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    //更新提示内容
    public void setContent(String content) {
        contentText.setText(content);
    }

    //更新状态
    public void setState(int state) {
        // After state 1, 2 or 3, exactly one panel is visible: setState(2), for example, shows
        // failureLayout and hides the other two. Any other value matches no case and leaves
        // visibility as it was.
        switch (state) {
            case 1: {//下载中
                ingLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                break;
            }
            case 2: {//下载失败
                ingLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                break;
            }
            case 3: {//重试
                ingLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    //取消按钮监听
    public void setCancelListener(DialogClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    //关闭按钮监听
    public void setCloseListener(DialogClickListener closeListener) {
        this.closeListener = closeListener;
    }

    //重试按钮
    public void setRetryListener(DialogClickListener retryListener) {
        this.retryListener = retryListener;
    }

    //更新进度
    public void setProgress(int progress) {
        // One integer drives both the bar and its label: setProgress(42) moves the bar to 42 and
        // shows the text "42". The value is not clamped here.
        seekBar.setProgress(progress);
        seekBar.setNumText(String.valueOf(progress));
    }

    //更新版本
    public void setVersion(String version) {
        // Prefixes a V, so "2.1.0" shows as "V2.1.0" and null shows as "Vnull".
        versionText.setText("V" + version);
    }

    @Override
    public void show() {
        // Exceptions from showing are swallowed, leaving the dialog unshown without crashing the
        // caller.
        try {
            super.show();
        } catch (Exception ignored) {

        }
    }

}
