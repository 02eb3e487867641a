/*
 * Shows a centered, dimmed progress dialog whose message text, spinner, circular progress and
 * status icon are switched together by updateState, which maps a state code to one updateViews
 * call. The dialog ties itself to the host's lifecycle: it registers as an observer when built and
 * again in show, and dismiss both closes it and unregisters, so destruction of the host closes the
 * dialog. dismissLater closes it one second after the call by posting dismissTask on the
 * main-thread handler, and dismiss removes any such pending post.
 */
package com.lanvifen.tutor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvifen.tutor.core.R;
import com.lanvifen.widget.CircleProgressBar;

public class ComposeVideoDialog extends Dialog implements LifecycleObserver {

    public ProgressBar loadingBar;

    public CircleProgressBar circleProgress;
    public TextView messageText;
    public ImageView statusIcon;

    /**
     * Bound to the main looper so dismissTask always runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            dismiss();
        }
    };

    public Lifecycle lifecycle;

    public ComposeVideoDialog(@NonNull Context context) {
        super(context, R.style.NetworkDialog);

        setContentView(R.layout.tutor_dialog_compose_video);

        // The context must also be a LifecycleOwner; any other context makes this cast throw
        // ClassCastException.
        lifecycle = ((LifecycleOwner) context).getLifecycle();
        lifecycle.addObserver(this);

        setupWindow();
        bindViews();
    }

    public void dismissLater() {
        // Nothing is posted for a dialog that is not showing, and each call while showing posts
        // another delayed dismiss; removeCallbacks in dismiss clears all of them.
        if (isShowing()) {
            handler.postDelayed(dismissTask, 1000);
        }
    }

    public final void setupWindow() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        window.setDimAmount(0.75f);
    }

    public final void bindViews() {
        circleProgress = findViewById(R.id.tutor_circle_progress);
        loadingBar = findViewById(R.id.loading);

        messageText = findViewById(R.id.tutor_progress_msg);
        statusIcon = findViewById(R.id.error_or_success_iv);
    }

    /**
     * 根据状态码更新提示文字、进度和图标
     * @param state 状态码
     */
    public void updateState(int state) {
        // Codes 0 to 3 reset the circular progress to 0 and differ in which indicator or icon
        // shows; codes 4 to 9 change only the text and hide both bars and the icon; any other code
        // leaves the views untouched. For example, code 2 hides both bars, shows the icon and sets
        // the failed drawable.
        switch (state) {
            case 0:
                updateViews("加载中", View.VISIBLE, View.GONE, true, View.GONE, -1);
                break;
            case 1:
                updateViews("加载中", View.GONE, View.VISIBLE, true, View.GONE, -1);
                break;
            case 2:
                updateViews("加载失败", View.GONE, View.GONE, true, View.VISIBLE, R.drawable.common_load_failed);
                break;
            case 3:
                updateViews("加载成功", View.GONE, View.GONE, true, View.VISIBLE, R.drawable.common_load_success);
                break;

            case 4:
                updateViews("合成音频成功 ", View.GONE, View.GONE, false, View.GONE, -1);
                break;
            case 5:
                updateViews("正在合成音频", View.GONE, View.GONE, false, View.GONE, -1);
                break;
            case 6:
                updateViews("合成音频失败", View.GONE, View.GONE, false, View.GONE, -1);
                break;

            case 7:
                updateViews("合成视频成功", View.GONE, View.GONE, false, View.GONE, -1);
                break;
            case 8:
                updateViews("正在合成视频", View.GONE, View.GONE, false, View.GONE, -1);
                break;
            case 9:
                updateViews("合成视频失败", View.GONE, View.GONE, false, View.GONE, -1);
                break;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the pending post stops a queued dismissTask from calling dismiss again later,
        // and removing the observer stops the lifecycle from holding this dialog.
        handler.removeCallbacks(dismissTask);
        lifecycle.removeObserver(this);
    }

    public final void updateViews(String message, int barVisible, int progressVisible, boolean resetProgress, int iconVisible, @DrawableRes int res) {
        messageText.setText(message);
        loadingBar.setVisibility(barVisible);
        circleProgress.setVisibility(progressVisible);
        if (resetProgress) {
            circleProgress.setProgress(0);
        }

        statusIcon.setVisibility(iconVisible);
        // -1 means keep the icon's current background, so for codes 4 to 9 the last drawable stays
        // set while the icon is hidden.
        if (res != -1)
            statusIcon.setBackgroundResource(res);
    }

    @Override
    public void show() {
        // Showing is skipped once the owner is destroyed. Re-adding the observer restores the
        // registration an earlier dismiss removed, so a reshown dialog is still closed on
        // ON_DESTROY.
        if (lifecycle != null && lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
            lifecycle.addObserver(this);
            super.show();
        }
    }
}
