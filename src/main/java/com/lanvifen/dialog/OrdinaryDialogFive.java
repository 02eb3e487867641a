package com.lanvifen.dialog;

import com.lanvifen.business.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

/**
 * Two-button question (leave, submit ...) that the back key cannot cancel. The buttons report to
 * the OnClickListener and leave dismissing to it.
 */
public class OrdinaryDialogFive extends Dialog {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancle;
    private TextView mTvSure;
    private View mView;
    private OnClickListener onClickListener;

    public OrdinaryDialogFive(@NonNull Activity context) {
        this(context, null);
    }

    public OrdinaryDialogFive(@NonNull Activity context, OnClickListener onClickListener) {
        super(context, R.style.dialog);
        mView = View.inflate(context, R.layout.layout_dialog_two, null);
        setContentView(mView);
        initView();
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.Dialogstyle_3);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = ScreenUtil.getScreenHeight() - Constant.COMMON_WIDTH_OFFSET;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = ScreenUtil.getScreenWidth() - Constant.COMMON_WIDTH_OFFSET;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialogWindow.setDimAmount(0.5f);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.onClickListener = onClickListener;
    }

    private void initView() {
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvContent = mView.findViewById(R.id.tv_content);
        mTvCancle = mView.findViewById(R.id.tv_cancel);
        mTvSure = mView.findViewById(R.id.tv_confirm);
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.cancle();
                }
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.sure();
                }
            }
        });
        TouchAnimator.attachPressAnimation(mTvCancle);
        TouchAnimator.attachPressAnimation(mTvSure);
    }

    /**
     * Null or empty text is ignored, so the layout's text stays; the other setters do the same.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        }
    }

    public void setCancleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTvCancle.setText(text);
        }
    }

    public void setSureText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTvSure.setText(text);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        /** The left button. */
        void cancle();

        /** The right button. */
        void sure();
    }
}
