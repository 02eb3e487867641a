/*
 * Modal dialog with a message, a confirm button and a cancel button; their texts and click
 * handlers can be set before or after it is shown. Setters store values in fields: onCreate
 * applies any stored text to the views, and later setters also write straight to the views once
 * those exist. Each button calls every listener of either kind that is set for it, and closes the
 * dialog by itself only when none is set. So a caller that sets a listener must dismiss the dialog
 * itself.
 */
package com.lanvifen.permission;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.lanvifen.business.R;

/**
 * 权限被拒绝后提示去系统设置里开启的对话框：一段说明文字，"取消" 和确认（默认 "去设置"）两个按钮
 */
public class PermissionSettingDialog extends AppCompatDialog {

    private CharSequence contentText;
    private CharSequence confirmText;
    private OnDialogClickListener2 confirmListener2;
    private OnDialogClickListener2 cancelListener2;
    private OnButtonClickListener confirmListener;
    private OnButtonClickListener cancelListener;
    private TextView contentView;
    private TextView confirmView;

    public PermissionSettingDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_permission_setting);
        // Back and outside taps can't close it; only the two buttons end the dialog.
        setCancelable(false);
        contentView = findViewById(R.id.permission_content_tv);
        confirmView = findViewById(R.id.permission_confirm_tv);
        TextView cancelView = findViewById(R.id.permission_cancel_tv);
        // Null keeps the layout's own text, so the default labels show until a caller sets one.
        if (contentText != null) contentView.setText(contentText);
        if (confirmText != null) confirmView.setText(confirmText);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When both kinds are set, the onClick2 listener runs before the onClick one.
                if (confirmListener2 != null) confirmListener2.onClick2(PermissionSettingDialog.this);
                if (confirmListener != null) confirmListener.onClick(PermissionSettingDialog.this);
                // Falls back to dismissing only with no listener, otherwise the dialog would stay
                // open with nothing handling the tap.
                if (confirmListener2 == null && confirmListener == null) dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener2 != null) cancelListener2.onClick2(PermissionSettingDialog.this);
                if (cancelListener != null) cancelListener.onClick(PermissionSettingDialog.this);
                if (cancelListener2 == null && cancelListener == null) dismiss();
            }
        });
    }

    public void setContentText(CharSequence text) {
        contentText = text;
        // contentView is null before onCreate; the stored text is applied there instead.
        if (contentView != null) contentView.setText(text);
    }

    public void setContent(CharSequence text) {
        setContentText(text);
    }

    public void setConfirmText(CharSequence text) {
        confirmText = text;
        // Same deferral as setContentText: before onCreate only the field is set.
        if (confirmView != null) confirmView.setText(text);
    }

    /**
     * @param confirm 确认（去设置）
     * @param cancel  取消
     */
    public void setListeners(OnDialogClickListener2 confirm, OnDialogClickListener2 cancel) {
        confirmListener2 = confirm;
        cancelListener2 = cancel;
    }

    public void setClickListeners(OnButtonClickListener confirm, OnButtonClickListener cancel) {
        confirmListener = confirm;
        cancelListener = cancel;
    }

    public interface OnDialogClickListener2 {
        void onClick2(PermissionSettingDialog dialog);
    }

    public interface OnButtonClickListener {
        void onClick(PermissionSettingDialog dialog);
    }
}
