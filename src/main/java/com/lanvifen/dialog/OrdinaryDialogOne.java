/*
 * Builds a non-cancelable dialog with a title, content text, a cancel button and a confirm button,
 * inflated from layout_dialog_one. initView binds the views, dims the background and sizes the
 * window from the shorter screen side minus COMMON_WIDTH_OFFSET. It wires cancel to dismiss and
 * confirm to the optional listener. Views are bound in the constructor, so the text setters,
 * setMode and setClickListener can be called before show().
 */
package com.lanvifen.dialog;

import com.lanvifen.business.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

public class OrdinaryDialogOne extends Dialog {

    private TextView tv_title;
    private TextView custom_content1_tv;
    private TextView custom_cancle_tv;
    private TextView custom_confirm_tv;

    /**
     * Activity from the constructor; setTitle and setDatas return without change when it is null.
     */
    private Activity context;

    /**
     * The only mode setMode acts on; any other value leaves both buttons as they are.
     */
    public static final int SHOW_CONFIRM_BTN = 1;

    /**
     * Without a listener, the confirm button has no click handler until setClickListener is
     * called.
     */
    public OrdinaryDialogOne(Activity context) {
        super(context, R.style.CustomDialog_2);
        this.context = context;
        initView(context, null);
    }

    public OrdinaryDialogOne(Activity context, View.OnClickListener onClickListener) {
        super(context, R.style.CustomDialog_2);
        this.context = context;
        initView(context, onClickListener);
    }

    private void initView(Activity mActivity, View.OnClickListener onClickListener) {
        // Content must be set first, or the findViewById lookups below would return null.
        this.setContentView(R.layout.layout_dialog_one);

        tv_title = findViewById(R.id.tv_title);
        custom_content1_tv = findViewById(R.id.custom_content1_tv);
        custom_cancle_tv = findViewById(R.id.tv_cancel);
        custom_confirm_tv = findViewById(R.id.tv_confirm);

        //获得dialog的window窗口
        Window window = this.getWindow();
        //设置window背景变暗程度
        window.setDimAmount((float) 0.75);
        window.setWindowAnimations(R.style.Dialogstyle_3);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // Landscape uses screen height and portrait uses screen width, so the shorter side is used
        // either way. On a 1080x1920 screen that gives 1080 - 80 = 1000 in both orientations. An
        // undefined orientation leaves the window's existing width.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = ScreenUtil.getScreenHeight() - Constant.COMMON_WIDTH_OFFSET;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = ScreenUtil.getScreenWidth() - Constant.COMMON_WIDTH_OFFSET;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Neither the back key nor an outside touch closes the dialog; only the buttons do.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        custom_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrdinaryDialogOne.this.dismiss();
            }
        });
        if (onClickListener != null)
            custom_confirm_tv.setOnClickListener(onClickListener);
        TouchAnimator.attachPressAnimation(custom_cancle_tv);
        TouchAnimator.attachPressAnimation(custom_confirm_tv);
    }

    /**
     * 为左右两个按钮设置同一个点击事件
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        custom_confirm_tv.setOnClickListener(onClickListener);
        custom_cancle_tv.setOnClickListener(onClickListener);
    }

    /**
     * Hides cancel, then centers confirm by constraining both of its sides to the parent (0 is
     * ConstraintLayout's PARENT_ID). Its width becomes half the shorter screen side, for example
     * 1920x1080 gives 540.
     */
    private void showOnlyConfirmBtn() {
        if (custom_cancle_tv != null) {
            // Stops any running press animation before the view is hidden.
            custom_cancle_tv.clearAnimation();
            custom_cancle_tv.setVisibility(View.GONE);
        }
        if (custom_confirm_tv != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) custom_confirm_tv.getLayoutParams();
            layoutParams.leftToLeft = 0;
            layoutParams.rightToRight = 0;
            int width = ScreenUtil.getScreenWidth();
            int heigth = ScreenUtil.getScreenHeight();
            if (width < heigth) {
                layoutParams.width = width / 2;
            } else {
                layoutParams.width = heigth / 2;
            }
            custom_confirm_tv.setLayoutParams(layoutParams);
        }
    }

    public void setMode(int mode) {
        switch (mode) {
            case SHOW_CONFIRM_BTN:
                showOnlyConfirmBtn();
                break;
            default:
                break;
        }
    }

    /**
     * 显示标题
     *
     * @param title 标题文本
     */
    public void setTitle(String title) {
        // Makes the title view visible as well as setting its text.
        if (context == null) {
            return;
        }
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);
    }

    /**
     * 设置内容文本
     *
     * @param content 内容文本
     */
    public void setDatas(String content) {
        if (context == null) {
            return;
        }
        custom_content1_tv.setText(content);
    }

    /**
     * 设置左按钮文本信息
     *
     * @param title 显示的文本
     */
    public void setLeftBtnName(String title) {
        // Unlike the setters of the other dialogs, there is no empty check, so null or empty text
        // is applied as given.
        custom_cancle_tv.setText(title);
    }

    /**
     * 设置右按钮文本信息
     *
     * @param title 显示的文本
     */
    public void setRightBtnName(String title) {
        custom_confirm_tv.setText(title);
    }

    /**
     * 设置内容文本尺寸
     *
     * @param size 尺寸
     */
    public void setCustomContent1TextSize(float size) {
        custom_content1_tv.setTextSize(size);
    }
}
