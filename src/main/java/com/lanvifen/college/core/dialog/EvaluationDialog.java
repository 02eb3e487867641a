/*
 * Shows a caller-built view in a dialog themed with R.style.college_vip_dialog. showContent sets
 * the view, lets the callback bind it, styles the window, and then calls onDialogShown.
 */
package com.lanvifen.college.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanvifen.college.core.R;

import app.util2.ScreenUtil;

public class EvaluationDialog extends Dialog {

    public EvaluationDialog(Context context) {
        super(context, R.style.college_vip_dialog);
    }

    public void showContent(View view, ContentCallback callback) {
        setContentView(view);
        // Runs straight after setContentView, so the callback can bind child views before the
        // window is centred, dimmed and sized.
        callback.onViewCreated(view);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Width is the ScreenUtil screen width less 80, so 1080 gives 1000; height follows the
        // content.
        attr.width = ScreenUtil.getScreenWidth() - 80;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        callback.onDialogShown();
    }

    public interface ContentCallback {
        void onViewCreated(View view);

        void onDialogShown();
    }
}
