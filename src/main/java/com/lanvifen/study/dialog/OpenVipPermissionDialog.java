/*
 * Shows a centered, dimmed notice about opening VIP access, with one OK button that dismisses it.
 * The text comes from one of two string resources, chosen by ConfigManager's exclusive flag. In
 * the non-exclusive case the word VIP inside that text is colored red.
 */
package com.lanvifen.study.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.study.core.R;

import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

public class OpenVipPermissionDialog extends Dialog {
    public OpenVipPermissionDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.study_dialog_open_vip_permission_layout);
        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogStyle_1);
        window.setDimAmount(0.75f);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width is the screen width minus 80, in the units ScreenUtil returns; for example, 1080
        // gives 1000. Height wraps the content.
        layoutParams.width = ScreenUtil.getScreenWidth() - 80;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        setCancelable(true);
        // Back can close it, but a touch outside cannot.
        setCanceledOnTouchOutside(false);
        TextView btnOk = (TextView) findViewById(R.id.tv_ok);
        TextView contentTv = (TextView) findViewById(R.id.tv_content);
        String hitStr = context.getResources().getString(R.string.study_str_dialog_open_vip_hit);
        String hitStrSd = context.getResources().getString(R.string.study_str_dialog_open_vip_hit_sd);
        if (!ConfigManager.getInstance().isExclusive()) {
            SpannableStringBuilder builder = new SpannableStringBuilder(hitStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.study_oral_red));
            // The resource text must contain VIP, because the span starts at its first index and
            // runs three characters; for "Open VIP now" it covers 5 up to 8.
            builder.setSpan(colorSpan, hitStr.indexOf("VIP"), hitStr.indexOf("VIP") + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.setText(builder);
        } else {
            contentTv.setText(hitStrSd);
        }
        TouchAnimator.attachPressAnimation(btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
