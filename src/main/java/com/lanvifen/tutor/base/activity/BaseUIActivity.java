/*
 * Gives activities a white status bar with dark text, screen adaptation and one shared progress
 * dialog, all set up in onCreate. The show methods set the message on that dialog and then call
 * acquire on a CountedDialog holder whose createDialog returns it; hideProgressBar calls release
 * and dismissProgressBar calls forceDismiss, which onDestroy also runs.
 */
package com.lanvifen.tutor.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lanvifen.tutor.core.R;
import com.lanvifen.widget.ProgressDialog;

import app.base.ScreenScaleUtil;
import app.dialog3.CountedDialog;
import com.gyf.immersionbar.ImmersionBar;

/**
 * activity 公共界面业务处理抽取
 * 状态栏设置， 进度条
 */

public class BaseUIActivity extends BaseBugTagsActivity {

    public ProgressDialog progressDialog;

    public CountedDialog<ProgressDialog> progressDialogHolder;

    public void initStatusBar() {
        // Called from onCreate, so subclasses get this status bar unless they override
        // initStatusBar.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.statusBarDarkFont(true, 0.3f);
        mImmersionBar.init();
    }

    public void dismissProgressBar() {
        if (progressDialogHolder != null) {
            progressDialogHolder.forceDismiss();
        }
    }

    public void hideProgressBar() {
        if (progressDialogHolder != null) {
            progressDialogHolder.release();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenScaleUtil.adaptScreen(this);
        initStatusBar();
        // Both objects are only created when still null, so one a subclass assigned earlier is
        // kept.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (progressDialogHolder == null) {
            progressDialogHolder = new CountedDialog<ProgressDialog>() {
                @Override
                public ProgressDialog createDialog() {
                    return progressDialog;
                }
            };
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses forceDismiss instead of release so the dialog is not left open once the activity is
        // destroyed.
        dismissProgressBar();
    }

    public void showProgressBar() {
        showProgressBar("载入中...");
    }

    public void showProgressBar(String msg) {
        if (progressDialog != null) {
            // The text is set before acquire so it is in place when the holder shows the dialog.
            progressDialog.setMessageText(msg);
        }
        if (progressDialogHolder != null) {
            progressDialogHolder.acquire();
        }
    }

    public void showProgressBar(int msgId) {
        if (progressDialog != null) {
            progressDialog.setMessageResId(msgId);
        }
        if (progressDialogHolder != null) {
            progressDialogHolder.acquire();
        }
    }
}
