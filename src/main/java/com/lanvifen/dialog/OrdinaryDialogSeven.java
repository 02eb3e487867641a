/*
 * Builds a non-cancelable dialog with a top image, a title, two content lines and one confirm
 * button, inflated from layout_dialog_seven. init inflates and binds the views, then sizes the
 * window from the shorter screen side minus COMMON_WIDTH_OFFSET and dims the background to 0.5.
 * The text setters ignore null or empty strings, so the layout's text stays. A confirm click only
 * forwards to sure() on the nested OnClickListener; the dialog never dismisses itself, so that
 * listener must do it.
 */
package com.lanvifen.dialog;

import com.lanvifen.business.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

@SuppressLint("InflateParams")
public class OrdinaryDialogSeven extends Dialog {
    private Activity mContext;
    private View mView;
    public ImageView ivTop;
    public TextView tvTitle;
    public TextView tvContent1;
    public TextView tvContent2;
    public TextView tvGetReward;
    public RelativeLayout layoutAnimdialogoneMain;

    public OrdinaryDialogSeven(@NonNull Activity context) {
        super(context, R.style.dialog);
        init(context);
    }

    private void init(Activity context) {
        this.mContext = context;
        // Inflated without a parent, so the root's layout_ attributes do not apply, and the window
        // attributes below set the size instead.
        mView = View.inflate(context, R.layout.layout_dialog_seven, null);
        setContentView(mView);
        initView();
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.Dialogstyle_3);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Same rule as the other dialogs: landscape takes screen height and portrait takes screen
        // width, minus 80.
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
        // With cancelable false, neither back nor an outside touch cancels the dialog.
        this.setCancelable(false);
    }

    private void initView() {
        layoutAnimdialogoneMain = mView.findViewById(R.id.layout_animdialogone_main);
        ivTop = mView.findViewById(R.id.iv_dialog_top);
        tvTitle = mView.findViewById(R.id.tv_title);
        tvContent1 = mView.findViewById(R.id.tv_content1);
        tvContent2 = mView.findViewById(R.id.tv_content2);
        tvGetReward = mView.findViewById(R.id.tv_getreward);
        tvGetReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so the listener may be set any time after
                // construction; if it is null, the click is ignored.
                if (onClickListener != null) {
                    onClickListener.sure();
                }
            }
        });
        TouchAnimator.attachPressAnimation(tvGetReward);
    }

    /**
     * 设置顶部图片
     * @param srcid 图片资源id
     */
    public void setTopImage(int srcid) {
        // Sets the view background, not the image source.
        ivTop.setBackgroundResource(srcid);
    }

    /**
     * 设置标题
     * @param title 标题文本
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * 设置确认按钮文本
     * @param title 按钮文本
     */
    public void setConfirm(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvGetReward.setText(title);
        }
    }

    /**
     * 设置上边文本提示语
     * @param content 提示语
     */
    public void setContent1(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContent1.setText(content);
        }
    }

    /**
     * 设置下边文本提示语
     * @param content 提示语
     */
    public void setContent2(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContent2.setText(content);
        }
    }

    /**
     * 确认按钮点击回调
     */
    public interface OnClickListener {
        void sure();
    }

    /**
     * Null until setOnClickListener is called.
     */
    public OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
