/*
 * Customer-service web screen with its own layout: a web page above a bottom bar that holds an
 * online-chat entry and a phone entry. initViews binds the views, wires the bar, hides entries
 * that ChannelChecks disables and reads the page URL, while an asynchronous unread count feeds the
 * chat badge. Page events open help details in UserDefaultWebAct, guarded by the shared
 * StateFlags.hasPendingTip flag that onResume clears. Load progress drives the progress bar.
 */
package com.lanvifen.user.core.activity.web;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.user.core.R;
import com.moor.imkf.IMChatManager;

import app.base.ChannelChecks;
import app.base.KfChatHelper;
import app.user.helper.ParseUtils;
import app.flags.StateFlags;
import app.util2.IntentUtil;
import app.util2.Logger3;

@Route(path = "/userCore/ui_userService")
public class UserServiceWebAct extends BaseLanvifenWebViewAct {

    public ImageView backIcon;
    public View bottomLayout;
    public ProgressBar progressBar;
    public RelativeLayout xiaonengLayout;
    public RelativeLayout phoneLayout;
    public TextView xiaonengDesc;
    /**
     * In initViews this counts hidden service entries, one per disabled channel; a count of 2
     * hides the bottom bar. It is changed only in initViews.
     */
    public int unreadCount;

    @Override
    public boolean customizedLocalEvent(String what, String value) {
        // Logs every event before dispatch; the super call afterwards still receives it.
        Logger3.error("commonDefaultParam", "type:" + what + " ======json:" + value);
        switch (what) {
            case "center_service":
                // Once set, the flag blocks further pages until onResume clears it, so a burst of
                // events opens one detail page. It is set even when value is empty, in which case
                // nothing opens until the next resume.
                if (!StateFlags.hasPendingTip) {
                    StateFlags.hasPendingTip = true;
                    if (!TextUtils.isEmpty(value)) {
                        String url = ParseUtils.getUrlFromJson(value);
                        UserDefaultWebAct.start(this, "user_service_help_detail", url, getString(R.string.user_default_title), false);
                    }
                }
                break;
            default:
                break;
        }
        return super.customizedLocalEvent(what, value);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag on return lets the next center_service event open a page again.
        StateFlags.hasPendingTip = false;
    }

    @Override
    public void setContentXML() {
        // Supplies the layout that holds wv_main and the bottom-bar ids looked up in initViews.
        setContentView(R.layout.user_activity_web_service);
    }

    @Override
    public void initViews() {
        super.initViews();
        backIcon = findViewById(R.id.iv_left);
        xiaonengLayout = findViewById(R.id.rl_xiaoneng);
        phoneLayout = findViewById(R.id.rl_phone);
        xiaonengDesc = findViewById(R.id.tv_xiaoneng_desc);
        // Points mWebView at this layout's web view before initWeb reads the URL.
        mWebView = findViewById(R.id.wv_main);
        progressBar = findViewById(R.id.wv_pb);
        bottomLayout = findViewById(R.id.layout_bottom);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        xiaonengLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KfChatHelper.startChat(UserServiceWebAct.this);
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.dialPhone(getResources().getString(R.string.common_call_phone));
            }
        });
        // The count arrives later through this callback and is shown by setUnreadCount.
        KfChatHelper.getUnreadCount(new IMChatManager.HttpUnReadListen() {
            @Override
            public void getUnRead(int count) {
                refreshUnread(UserServiceWebAct.this, count);
            }
        });
        if (ChannelChecks.isOnlineServiceDisabled()) {
            unreadCount++;
            xiaonengLayout.setVisibility(View.GONE);
        }
        if (ChannelChecks.isPhoneServiceDisabled()) {
            unreadCount++;
            phoneLayout.setVisibility(View.GONE);
        }
        // 两个入口都隐藏时隐藏底部栏
        if (unreadCount > 1) {
            bottomLayout.setVisibility(View.GONE);
        }
        initWeb();
    }

    public final void initWeb() {
        progressBar.setMax(100);
        setJsInterface("jscomm");
        // Taken from the url extra; it is null when the extra is absent.
        mMainUrl = getIntent().getStringExtra("url");
    }

    public static void refreshUnread(UserServiceWebAct activity, int count) {
        activity.setUnreadCount(count);
    }

    public final void setUnreadCount(int count) {
        // Zero hides the badge; any other count, such as 3, is shown as the text 3.
        if (count == 0) {
            xiaonengDesc.setVisibility(View.GONE);
        } else {
            xiaonengDesc.setVisibility(View.VISIBLE);
            xiaonengDesc.setText(String.valueOf(count));
        }
    }

    @Override
    public void onProgressBar(int pecent) {
        super.onProgressBar(pecent);
        // Skipped while the bar is not yet bound.
        if (progressBar == null) {
            return;
        }
        // 100 means loading is finished and hides the bar. Any other value, such as 40, re-shows a
        // hidden bar and sets it to 40 out of the maximum of 100 set in initWeb.
        if (pecent == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(pecent);
        }
    }
}
