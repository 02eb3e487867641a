/*
 * Shows a centred, dimmed dialog that asks the user to turn on notifications. The constructor
 * builds the window and finds the views, then chooses one of two button setups by Android version.
 * Before KitKat, a hint is shown and the button only dismisses. From KitKat on, the button opens
 * the notification settings and then dismisses.
 */
package com.lanvifen.students.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.students.R;

import app.util2.IntentUtil;
import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

public class NoticePermissionDialog extends Dialog {
    public ImageView closeButton;
    public TextView confirmButton;
    public TextView hintText;

    public NoticePermissionDialog(Context context) {
        super(context, R.style.NoticePermissionDialog);
        setContentView(R.layout.layout_dialog_notice_permission);

        Window layoutWindow = getWindow();
        layoutWindow.setWindowAnimations(R.style.NoticePermissionDialogAnimation);
        layoutWindow.setDimAmount(0.75f);

        WindowManager.LayoutParams params = layoutWindow.getAttributes();
        // The width is 80 less than ScreenUtil's screen width, which leaves a margin on both
        // sides. The height follows the content.
        params.width = ScreenUtil.getScreenWidth() - 80;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        // The back button closes the dialog, but a touch outside it does not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        confirmButton = findViewById(R.id.tv_ok);
        TouchAnimator.attachPressAnimation(confirmButton);
        hintText = findViewById(R.id.tv_hint);
        closeButton = findViewById(R.id.iv_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setupAcknowledgeLayout();
        } else {
            setupOpenSettingsLayout(context);
        }
    }

    public void setupAcknowledgeLayout() {
        confirmButton.setText("知道了");
        hintText.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
        }});
    }

    public void setupOpenSettingsLayout(final Context context) {
        confirmButton.setText("立即开启");
        // INVISIBLE rather than GONE, so the hint still takes up its space and the dialog keeps
        // the same height in both setups.
        hintText.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings are opened first, and the dialog then closes whether or not the user
                // enables anything.
                IntentUtil.jumpToNotificationSettings(context);
                dismiss();
            }
        });
    }
}
