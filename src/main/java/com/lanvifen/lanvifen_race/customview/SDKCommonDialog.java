/*
 * Confirm dialog built from dialog_common_layout under the CommonDialog style. Every constructor
 * funnels into the eight-argument one, which fills in the defaults: a width of 300dp converted to
 * pixels, a null cancel label, or a fixed cancel label. initDialogStyle then inflates the layout,
 * sizes the window and binds the views. An empty cancel label gives a single confirm button;
 * otherwise both buttons show. Each button dismisses the dialog before calling its optional
 * listener.
 */
package com.lanvifen.lanvifen_race.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvifen.lanvifen_race.R;
import com.lanvifen.lanvifen_race.utils.BreathAnimationUtils;
import com.lanvifen.lanvifen_race.utils.DensityUtil;

public class SDKCommonDialog extends Dialog {
    /**
     * Root of the inflated layout; findChildViewById depends on it, and it is set inside the
     * constructor before any lookup.
     */
    private ViewGroup contentView;
    private TextView contentTextView;
    private TextView btnComfirm;
    private TextView btnCancle;
    private TextView titleView;

    private ViewGroup createDialogView(int layoutRes) {
        // Inflated with a null parent, so the root's own layout params are dropped and the window
        // size comes from setParams instead.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                layoutRes, null);
        return contentView;
    }

    private void initDialogStyle(String title, String message, String confirmStr,
                                 String canceledStr, int width, final DialogClickListener confirmClick,
                                 final DialogClickListener cancelClick) {
        setContentView(createDialogView(R.layout.dialog_common_layout));
        // Width is in pixels as passed in; height wraps the content.
        setParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = (TextView) findChildViewById(R.id.title_tv);
        contentTextView = (TextView) findChildViewById(R.id.message_tv);
        btnComfirm = (TextView) findChildViewById(R.id.ok_tv);
        btnCancle = (TextView) findChildViewById(R.id.cancel_tv);

        btnComfirm.setVisibility(View.VISIBLE);

        contentTextView.setText(message);
        contentTextView.setGravity(Gravity.CENTER);
        // A null or empty title leaves whatever title text the layout defines.
        if (title != null && !"".equals(title)) {
            titleView.setText(title);
        }

        // Null or "" selects single-button mode: cancel is hidden and only confirm gets a click
        // handler.
        if (TextUtils.isEmpty(canceledStr)) {
            btnCancle.setVisibility(View.GONE);

            btnComfirm.setText(confirmStr);
            BreathAnimationUtils.clickScaleAnim(btnComfirm);
            btnComfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The dialog closes first; with a null listener the click only dismisses.
                    dismiss();
                    if (confirmClick != null) {
                        confirmClick.onDialogClick();
                    }
                }
            });
        } else {
            btnCancle.setVisibility(View.VISIBLE);
            btnComfirm.setText(confirmStr);
            btnCancle.setText(canceledStr);
            BreathAnimationUtils.clickScaleAnim(btnCancle);
            btnCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismiss();
                    // Cancel likewise dismisses before its listener runs, and a null listener just
                    // closes.
                    if (cancelClick != null) {
                        cancelClick.onDialogClick();
                    }
                }
            });
            BreathAnimationUtils.clickScaleAnim(btnComfirm);
            btnComfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dismiss();
                    if (confirmClick != null) {
                        confirmClick.onDialogClick();
                    }
                }
            });
        }
    }

    /**
     * Returns null if the layout has no view with that id.
     */
    public View findChildViewById(int id) {
        return contentView.findViewById(id);
    }

    public void setCommonCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCommonCanceledOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Both values are pixels or LayoutParams constants and are written back to the window
     * attributes.
     */
    public void setParams(int widthPixels, int heightPixels) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = widthPixels;
        lp.height = heightPixels;
        getWindow().setAttributes(lp);
    }


    public SDKCommonDialog(Context context, String title, String message, String
            confirmStr, int width, DialogClickListener confirmClick) {
        // A null cancel label makes this a single-button dialog.
        this(context, title, message, confirmStr, null, width, confirmClick, null);
    }

    public SDKCommonDialog(Context context, String title, String message, String
            confirmStr, DialogClickListener confirmClick) {
        // The default width is 300dp, converted to pixels for the current density.
        this(context, title, message, confirmStr, null, DensityUtil.dip2px(context, 300), confirmClick, null);
    }

    public SDKCommonDialog(Context context, String title, String message, String
            confirmStr, int width, DialogClickListener confirmClick, DialogClickListener cancleClick) {
        // A fixed cancel label is supplied, so this overload always shows two buttons.
        this(context, title, message, confirmStr, "取消", width, confirmClick, cancleClick);
    }

    public SDKCommonDialog(Context context, String title, String message, String
            confirmStr, String canceledStr, int width, DialogClickListener confirmClick) {
        this(context, title, message, confirmStr, canceledStr, width, confirmClick, null);
    }

    public SDKCommonDialog(Context context, String title, String message, String
            confirmStr, String canceledStr, DialogClickListener confirmClick) {
        this(context, title, message, confirmStr, canceledStr, DensityUtil.dip2px(context, 300), confirmClick, null);
    }

    public SDKCommonDialog(Context context, String title, String message, String
            confirmStr, String canceledStr, DialogClickListener confirmClick, DialogClickListener cancleClick) {
        this(context, title, message, confirmStr, canceledStr, DensityUtil.dip2px(context, 300), confirmClick, cancleClick);
    }

    public SDKCommonDialog(Context context, String title, String message, String
            confirmStr, String canceledStr, int width, DialogClickListener confirmClick, DialogClickListener cancleClick) {
        // All overloads end here; the style is applied through super before the layout is set.
        super(context, R.style.CommonDialog);
        initDialogStyle(title, message, confirmStr, canceledStr, width, confirmClick, cancleClick);
    }

    /**
     * Callback for a button press, invoked after the dialog is dismissed.
     */
    public interface DialogClickListener {
        void onDialogClick();
    }
}
