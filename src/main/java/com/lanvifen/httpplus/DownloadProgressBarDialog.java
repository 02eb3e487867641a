/*
 * Shows a fixed-size, centered dialog that cannot be cancelled, with a circular progress bar, a
 * state icon and a title, to report a download. Callers move it through showLoading and
 * setProgress, then call showLoadSuccess or showLoadFailed. Those last two swap the bar for an
 * icon and schedule a dismissal one second later on a main-thread handler.
 */
package com.lanvifen.httpplus;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.business.R;
import com.lanvifen.widget.CircleProgressBar;

import app.util2.ScreenUtil;

public class DownloadProgressBarDialog extends Dialog {

    public CircleProgressBar progressBar;
    public ImageView stateImage;
    public TextView titleText;

    /**
     * Bound to the main looper, so the delayed dismissal runs on the UI thread from whatever
     * thread posted it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public DownloadProgressBarDialog(@NonNull Context context) {
        // The content view must be set before bindViews, because findViewById searches that
        // layout.
        super(context, R.style.NetworkDialog);
        setContentView(R.layout.common_layout_download_progressbar);
        setupWindow();
        bindViews();
    }

    public final void setupWindow() {
        // Neither the back key nor a touch outside closes the dialog; only dismiss calls do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is sized to 200 by 150 dp, converted to pixels for the device.
        p.width = ScreenUtil.dp2px(200);
        p.height = ScreenUtil.dp2px(150);

    }

    public final void bindViews() {
        progressBar = findViewById(R.id.progress);
        stateImage = findViewById(R.id.iv_state);
        titleText = findViewById(R.id.tv_title);

        progressBar.setProgress(0);
        // The bar runs from 0 to 100, so setProgress expects a percentage, for example 45 for 45%.
        progressBar.setMaxProgress(100);
    }

    @Override
    public void dismiss() {
        try {
            // Removing the pending task first keeps an earlier dismissDelayed from firing after
            // this dismissal. Exceptions from either step are caught and dropped, so callers never
            // see them.
            handler.removeCallbacks(dismissTask);
            super.dismiss();
        } catch (Exception e) {

        }
    }

    public void dismissDelayed() {
        // Posts dismissTask to run after 1000 ms. Repeated calls queue several posts, and dismiss
        // removes them all.
        handler.postDelayed(dismissTask, 1000);
    }


    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void show() {
        try {
            // Exceptions from showing are caught and dropped, like those from dismiss.
            super.show();
        } catch (Exception e) {

        }
    }

    public void showLoading() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        stateImage.setVisibility(View.INVISIBLE);
        // Resets the title because setTitle may have changed it during an earlier use.
        titleText.setText("加载中");
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void showLoadFailed() {
        progressBar.setVisibility(View.INVISIBLE);
        stateImage.setVisibility(View.VISIBLE);
        // The icon replaces the bar in the same slot. The bar is made invisible rather than gone,
        // so the layout keeps its size.
        stateImage.setImageResource(R.drawable.common_load_failed);
        dismissDelayed();
    }

    public void showLoadSuccess() {
        progressBar.setVisibility(View.INVISIBLE);
        stateImage.setVisibility(View.VISIBLE);
        stateImage.setImageResource(R.drawable.common_load_success);
        dismissDelayed();
    }


}
