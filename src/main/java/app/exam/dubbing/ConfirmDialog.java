/*
 * Shows a centered confirmation dialog with a message, an OK button and an optional cancel button,
 * all taken from the layout inflated in setupViews. Clicks on either button go through this
 * dialog's onClick to the ButtonClickListener stored for that button. The dialog itself stays
 * open, so a listener has to dismiss it when that is wanted.
 */
package app.exam.dubbing;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.study.core.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {


    public ButtonClickListener cancelListener;
    public ButtonClickListener okListener;

    /**
     * Builds the single-button form: cancel text and cancel listener are both null, so setupViews
     * hides the cancel button and the divider.
     */
    public ConfirmDialog(Context context, String msg, String ok,
                         ButtonClickListener okListener) {
        super(context, R.style.CustomDialog);
        setupViews(context, msg, ok, null, okListener, null);
    }


    /**
     * Null or empty texts keep whatever the layout already shows. A non-null cancel listener, not
     * the cancel text, decides the two-button layout. Back or a touch outside cancels the dialog
     * without calling either listener.
     */
    public final void setupViews(Context context, String msg, String ok,
                            String cancel, ButtonClickListener ok_listener,
                            ButtonClickListener cancel_listener) {
        cancelListener = cancel_listener;
        okListener = ok_listener;
        View v = View.inflate(context, R.layout.study_dialog_race_switch_layout, null);
        setContentView(v);

        TextView tvMsg = v.findViewById(R.id.tv_content);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
        }
        TextView ok_button = v.findViewById(R.id.tv_ok);
        if (!TextUtils.isEmpty(ok)) {
            ok_button.setText(ok);
        }
        TextView cancel_button = v.findViewById(R.id.tv_cancle);
        if (!TextUtils.isEmpty(cancel)) {
            cancel_button.setText(cancel);
        }
        if (cancelListener != null) {
            cancel_button.setVisibility(View.VISIBLE);
            cancel_button.setOnClickListener(this);
            ok_button.setBackgroundResource(R.drawable.study_selector_bg_switch_ok);
        } else {
            cancel_button.setVisibility(View.GONE);
            v.findViewById(R.id.vline).setVisibility(View.GONE);
            ok_button.setBackgroundResource(R.drawable.study_selector_bg_switch_bottom);
        }
        // Without an OK listener, the OK button gets no click handler here, so taps on it do
        // nothing.
        if (okListener != null) {
            ok_button.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id and ignores every id other than the two buttons.
        int viewID = view.getId();
        if (viewID == R.id.tv_ok) {
            if (okListener != null) {
                okListener.onClick();
            }
        } else if (viewID == R.id.tv_cancle) {
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }
    }


    public interface ButtonClickListener {

        void onClick();
    }
}
