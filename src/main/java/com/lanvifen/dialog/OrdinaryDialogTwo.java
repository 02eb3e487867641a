/*
 * Builds a non-cancelable confirm/cancel dialog with a title, content, a top image and two
 * buttons, inflated from layout_dialog_two. Both button clicks forward to an OnDialogClickListener
 * along with this dialog, and neither button dismisses on its own. The listener can be given to
 * the constructor or set later. The getters expose the title, content and image views for styling
 * beyond the setters. The text setters ignore null or empty strings.
 */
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvifen.dialog.interfacee.OnDialogClickListener;

import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

public class OrdinaryDialogTwo extends Dialog {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancle;
    private TextView mTvSure;
    private Activity mContext;
    private View mView;
    private ImageView mImageView;

    public OrdinaryDialogTwo(@NonNull Activity context) {
        super(context, R.style.dialog);
        init(context, null);
    }
    public OrdinaryDialogTwo(@NonNull Activity context, OnDialogClickListener onClickListener) {
        super(context, R.style.dialog);
        init(context, onClickListener);
    }

    private void init(Activity context, OnDialogClickListener listener) {
        this.mContext = context;
        // Inflated without a parent, so the window attributes below, not the layout root, decide
        // the dialog size.
        mView = View.inflate(context, R.layout.layout_dialog_two, null);
        setContentView(mView);
        initView();
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.Dialogstyle_3);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int orientation =  context.getResources().getConfiguration().orientation;
        // The width comes from the shorter screen side minus 80; an undefined orientation leaves
        // the window's existing width.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            lp.width = ScreenUtil.getScreenHeight() - Constant.COMMON_WIDTH_OFFSET;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT){
            lp.width = ScreenUtil.getScreenWidth() - Constant.COMMON_WIDTH_OFFSET;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialogWindow.setDimAmount(0.5f);
        this.setCancelable(false);
        // Back and outside touches are ignored, so the listener's callbacks are the only way to
        // close it.
        this.setCanceledOnTouchOutside(false);
        // Safe to apply after initView because the button handlers read the field when clicked,
        // not when wired.
        if (listener != null)
            setOnClickListener(listener);
    }

    private void initView() {
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvContent = mView.findViewById(R.id.tv_content);
        mTvCancle = mView.findViewById(R.id.tv_cancel);
        mTvSure = mView.findViewById(R.id.tv_confirm);
        mImageView = mView.findViewById(R.id.iv_dialog_top);
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Passes the dialog itself so the listener can dismiss it; with no listener
                    // set, the click does nothing.
                    onClickListener.onCancel(OrdinaryDialogTwo.this);
                }
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Confirm behaves the same way, leaving the decision to close to the listener.
                    onClickListener.onConfirm(OrdinaryDialogTwo.this);
                }
            }
        });
        TouchAnimator.attachPressAnimation(mTvCancle);
        TouchAnimator.attachPressAnimation(mTvSure);
    }

    /**
     * 设置文本内容
     *
     * @param content 内容文本
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(content);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题文本
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    /**
     * 设置左键内容
     *
     * @param text 按钮文本
     */
    public void setCancleText(String text) {
        // A null or empty value keeps the layout's button text.
        if (!TextUtils.isEmpty(text))
            mTvCancle.setText(text);
    }

    /**
     * 设置右键内容
     *
     * @param text 按钮文本
     */
    public void setSureText(String text) {
        if (!TextUtils.isEmpty(text))
            mTvSure.setText(text);
    }

    /**
     * 隐藏左键，只显示右键
     */
    public void setJustOneVisible() {
        // GONE removes the cancel button from layout, not just from view, and it stays hidden for
        // the rest of this dialog's life.
        mTvCancle.setVisibility(View.GONE);
    }

    public TextView getmTvTitle() {
        return mTvTitle;
    }

    public TextView getmTvContent() {
        return mTvContent;
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    /**
     * Declared here but read by the click handlers created in initView; it is null until one of
     * the ways above sets it.
     */
    private OnDialogClickListener onClickListener;

    public void setOnClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
