/*
 * Builds a non-cancelable information dialog with a title, content text and a single acknowledge
 * button, inflated from layout_dialog_three. init binds the views, sizes the window from the
 * shorter screen side minus COMMON_WIDTH_OFFSET and dims the background to 0.5. The acknowledge
 * button always dismisses the dialog and reports no click to the caller. Its setters skip null or
 * empty strings, so the layout's default text remains.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

public class OrdinaryDialogThree extends Dialog {
    private Activity mContext;
    private View mView;
    /**
     * Public fields, bound in initView during construction.
     */
    public TextView mTvTitle;
    public TextView mTvContent;
    public TextView mTvIkonw;//我知道了
    public TextView mTvContent1;
    public TextView mTvContent2;

    public OrdinaryDialogThree(@NonNull Activity context) {
        super(context, R.style.CustomDialog_2);
        init(context);
    }

    private void init(Activity context) {
        this.mContext = context;
        mView = View.inflate(context, R.layout.layout_dialog_three, null);
        setContentView(mView);
        initView();
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.Dialogstyle_3);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        int orientation = context.getResources().getConfiguration().orientation;
        // Landscape subtracts the offset from screen height and portrait from screen width; on a
        // 1080x1920 screen both give 1000.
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
        // Only the acknowledge button can close the dialog, because back and outside touches are
        // both disabled.
        this.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTvContent = mView.findViewById(R.id.tv_content);
        mTvIkonw = mView.findViewById(R.id.tv_iknow);
        // This handler is the only way out of the dialog; callers wanting to react to the close
        // need a dismiss listener.
        mTvIkonw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TouchAnimator.attachPressAnimation(mTvIkonw);
    }

    /**
     * 设置标题
     *
     * @param title 标题文本
     */
    public void setTitle(String title) {
        // Empty or null input keeps the current title instead of clearing it.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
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
     * 设置我知道了文本按钮
     *
     * @param title 按钮文本
     */
    public void setIkonwText(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTvIkonw.setText(title);
        }
    }

}
