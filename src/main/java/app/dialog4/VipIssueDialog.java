/*
 * Shows a blocking VIP notice with a message and two exits. Confirm reports true and close reports
 * false to an optional ResultListener2, and both then dismiss the dialog. Because the dialog
 * cannot be cancelled, these two buttons are the only way the user can close it.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.students.R;

import app.util2.TouchAnimator;

public class VipIssueDialog extends Dialog {

    public VipIssueDialog(@NonNull Context context, int type, String msg, ResultListener2 resultListener, DialogInterface.OnDismissListener onDismissListener) {
        super(context, R.style.CustomDialog_2);
        setContentView(R.layout.dialog_vip_issue);
        TextView tvDay = findViewById(R.id.tv_day);
        TextView tvConfirm = findViewById(R.id.tv_confirm);
        ImageView ivClose = findViewById(R.id.iv_close);
        tvDay.setText(msg);
        // Only type 1 changes the confirm label; any other type keeps the label from the layout.
        if (type == 1) {
            tvConfirm.setText("立即申请");
        }
        setOnDismissListener(onDismissListener);
        TouchAnimator.attachPressAnimation(tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is reported before dismiss(), so the caller hears the choice before
                // the dismiss listener runs.
                if (resultListener != null) {
                    resultListener.onResult(true);
                }
                dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    resultListener.onResult(false);
                }
                dismiss();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams params  = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setDimAmount((float) 0.75); //背景透明度
        // A full-width window centered with a 0.75 dim; the params are applied through
        // setAttributes.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.Dialogstyle_3);
        // Neither the back key nor an outside touch closes the dialog, so the result callback
        // always receives an explicit true or false.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * isConfirm is true for the confirm button and false for the close icon.
     */
    public interface ResultListener2 {
        void onResult(boolean isConfirm);
    }
}
