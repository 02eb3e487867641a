/*
 * Modal confirmation dialog for downloading on a non-Wi-Fi network: the confirm button runs the
 * ActionListener and the cancel button the CancelListener, each then dismissing. Back press and
 * outside touches can't close it, so only one of the two buttons ends it. show and dismiss swallow
 * any exception the base Dialog throws.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.business.R;

import app.callback2.ActionListener;
import app.callback2.CancelListener;
import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

public class NetworkDialog extends Dialog {

    private TextView cancelButton;
    private TextView confirmButton;
    private ActionListener confirmListener;
    private CancelListener cancelListener;

    public NetworkDialog(@NonNull Context context, ActionListener confirm, CancelListener cancel) {
        super(context, R.style.NetworkDialog);
        // The layout must be in place before initViews, which finds both buttons in it.
        setContentView(R.layout.common_layout_network_dialog);
        confirmListener = confirm;
        cancelListener = cancel;
        initViews();
        bindClicks();
    }

    private void bindClicks() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener runs before dismiss, so the action happens even if the dismiss
                    // then fails silently.
                    confirmListener.execute();
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });
    }

    private void initViews() {
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);

        TouchAnimator.attachPressAnimation(cancelButton);
        TouchAnimator.attachPressAnimation(confirmButton);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        // 设置背景灰度
        getWindow().setDimAmount(0.75f);

        // 宽度为屏幕宽度减 80
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Subtracts 80 pixels, not dp, so the margin looks smaller on denser screens.
        lp.width = ScreenUtil.getScreenWidth() - 80;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}
