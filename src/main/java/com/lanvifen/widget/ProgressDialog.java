/*
 * Shows a centered, cancelable progress dialog with a message line, tied to the lifecycle of its
 * context when that context is a LifecycleOwner. Because dismiss is also the ON_DESTROY observer
 * method, the dialog closes when that owner is destroyed, and show refuses to open once the owner
 * is DESTROYED. show, hide and dismiss catch exceptions instead of passing them to the caller.
 */
package com.lanvifen.widget;

import com.lanvifen.business.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class ProgressDialog extends Dialog implements LifecycleObserver {

    private TextView messageView;
    private Context context;
    private Lifecycle lifecycle;

    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.progress_dialog);
        this.context = context;
        if (context instanceof LifecycleOwner) {
            // Kept so show can check the owner's state.
            lifecycle = ((LifecycleOwner) context).getLifecycle();
            lifecycle.addObserver(this);
        }
        setContentView(R.layout.layout_dialog_progress);
        messageView = findViewById(R.id.tv_msg);
        setCancelable(true);
        // Back press cancels the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void setMessageResId(@StringRes int id) {
        messageView.setText(id);
    }

    public void setMessageText(CharSequence charSequence) {
        messageView.setText(charSequence);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void dismiss() {
        try {
            if (context != null)
                super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        try {
            // Casts context to Activity; hides only while that activity is not finishing and the
            // dialog is showing, and the catch absorbs any failure.
            if (context != null && !((Activity) context).isFinishing() && isShowing())
                super.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // Showing after the owner is destroyed is skipped silently; any other exception from
            // super.show is dropped.
            if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            super.show();
        } catch (Exception e) {
        }
    }
}
