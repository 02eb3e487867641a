/*
 * Centered, non-cancelable dialog with one message view and confirm and cancel buttons. Its
 * constructor sizes the window from the screen and orientation, and picks one of two string
 * resources by the isHistory flag. Callers attach behaviour through the InfoDialog methods. Back
 * press and outside touches are disabled, so closing the dialog depends on those listeners calling
 * onDismiss or dismiss.
 */
package app.study.vip;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.study.core.R;

import app.base.dialog.BaseBindingDialog;
import app.shared.homework.databinding.dialog.ExitDialogBinding;
import app.util2.ScreenUtil;
import app.dialog.InfoDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

/**
 * 退出确认
 */
public final class ExitConfirmDialog extends BaseBindingDialog<ExitDialogBinding> implements InfoDialog {

    public ExitConfirmDialog(@NotNull Context context, boolean isHistory) {
        super(context, R.style.study_VipDialog);
        getWindow().setWindowAnimations(R.style.Dialogstyle_3);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width leaves 80 px of margin, so a portrait screen 1080 wide gives 1000. Landscape takes
        // the margin off ScreenUtil.getScreenHeight instead, and any other orientation value
        // leaves the window's existing width untouched.
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                lp.width = ScreenUtil.getScreenHeight() - 80;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                lp.width = ScreenUtil.getScreenWidth() - 80;
                break;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        getWindow().setDimAmount(0.5f);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        String content = context.getString(R.string.study_hw_cache_back_hint);
        if (isHistory) {
            content = context.getString(R.string.study_hw_histroy_exercise_exit);
        }
        TextView tvContent = getBinding().tvContent;
        tvContent.setText(content);
    }

    @Override
    public void setTitle(@NotNull String text) {
        TextView tvContent = getBinding().tvContent;
        tvContent.setText(text);
    }

    @Override
    public void setContent(@NotNull String text) {
    }

    @Override
    public void setOnConfirm(@NotNull Function2<? super View, ? super InfoDialog, Unit> listener) {
        // Each call replaces the previous click listener. The dialog itself is passed as the
        // InfoDialog argument, so the listener can dismiss it.
        getBinding().confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.invoke(view, ExitConfirmDialog.this);
            }
        });
    }

    @Override
    public void setOnCancel(@NotNull Function2<? super View, ? super InfoDialog, Unit> listener) {
        getBinding().cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.invoke(view, ExitConfirmDialog.this);
            }
        });
    }

    @Override
    public boolean isShowing2() {
        return isShowing();
    }

    @Override
    public void show2() {
        show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.study_layout_dialog_five;
    }

    @Override
    public void onDismiss() {
        dismiss();
    }
}
