/*
 * Builds a share sheet dialog that rises from the bottom of the screen. It inflates a layout with
 * five platform rows and a cancel button. All five rows get the same caller-supplied click
 * listener, so the caller tells platforms apart by the clicked view. An optional SharePlatformBean
 * hides the rows whose flag is exactly "F". The JSON constructor parses that bean first, and the
 * listener-only constructor passes null so that every row stays visible.
 */
package com.lanvifen.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.business.R;

import app.json.JsonUtils;

public class ShareDialog extends Dialog {

    public ShareDialog(Activity context, String shareJson, View.OnClickListener listener) {
        // The JSON is parsed with JsonUtils into a SharePlatformBean and handed to the main
        // constructor, which does all the view work.
        this(context, JsonUtils.fromJson(shareJson, SharePlatformBean.class), listener);
    }

    public ShareDialog(Activity context, View.OnClickListener listener) {
        // The cast is needed because a bare null would match both the String and the
        // SharePlatformBean overloads. With null settings, the visibility block is skipped and all
        // rows stay shown.
        this(context, (SharePlatformBean) null, listener);
    }

    public ShareDialog(Activity context, SharePlatformBean settings, View.OnClickListener listener) {
        super(context, R.style.share_style_dialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.share_layout_popup, null);
        LinearLayout llShareWeChat = rootView.findViewById(R.id.layout_share_wechat);
        LinearLayout llShareWeChatFriend = rootView.findViewById(R.id.layout_share_wechat_friend);
        LinearLayout llShareQQ = rootView.findViewById(R.id.layout_share_qq);
        LinearLayout llShareQZone = rootView.findViewById(R.id.layout_share_qzone);
        LinearLayout llShareWeiBo = rootView.findViewById(R.id.layout_share_weibo);
        TextView btnShareCancel = rootView.findViewById(R.id.tv_share_cancel);
        // Cancel only dismisses the dialog and never reaches the caller's listener.
        btnShareCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // One listener serves all five rows, so its onClick must switch on the view id.
        llShareWeChat.setOnClickListener(listener);
        llShareWeChatFriend.setOnClickListener(listener);
        llShareQQ.setOnClickListener(listener);
        llShareQZone.setOnClickListener(listener);
        llShareWeiBo.setOnClickListener(listener);
        // A row is hidden only for the exact value "F". "T", lowercase "f", any other text or a
        // null flag all leave it visible.
        if (settings != null) {
            String wechat = settings.getWechat();
            if (wechat != null && wechat.equals("F")) {
                llShareWeChat.setVisibility(View.GONE);
            }
            String wechatMoments = settings.getWechatmoments();
            if (wechatMoments != null && wechatMoments.equals("F")) {
                llShareWeChatFriend.setVisibility(View.GONE);
            }
            String qq = settings.getQq();
            if (qq != null && qq.equals("F")) {
                llShareQQ.setVisibility(View.GONE);
            }
            String qzone = settings.getQzone();
            if (qzone != null && qzone.equals("F")) {
                llShareQZone.setVisibility(View.GONE);
            }
            String sina = settings.getSinaweibo();
            if (sina != null && sina.equals("F")) {
                llShareWeiBo.setVisibility(View.GONE);
            }
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        //设置Dialog从屏幕底部弹出
        Window window = getWindow();
        // Bottom gravity, together with the full width and wrap-content height below, makes a
        // full-width sheet anchored at the bottom edge.
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.share_style_dialog_anim);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes to the window before the content view is set.
        onWindowAttributesChanged(lp);

        setContentView(rootView);
    }

}
