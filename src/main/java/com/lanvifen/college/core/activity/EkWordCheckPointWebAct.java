/*
 * Hosts the word challenge H5 game in the shared web view activity, reached through the route path
 * above. initViews builds mMainUrl from the "url" extra with UrlUtils and no extra parameters, and
 * sets ZhugeEventTracker.emptyText from the URL's jstype value. onResume reloads the page once
 * after another activity was opened.
 */
package com.lanvifen.college.core.activity;

import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.activity.BaseLanvifenWebViewAct;

import app.analytics.speech.ZhugeEventTracker;
import app.base.UrlUtils;

/**
 * 单词闯关的h5游戏页面
 */
@Route(path = "/collegeCore/ui_collegeWordGame")
public class EkWordCheckPointWebAct extends BaseLanvifenWebViewAct {

    public String pageUrl;

    @Override
    public void initViews() {
        super.initViews();
          pageUrl = getIntent().getStringExtra("url");
          mMainUrl = UrlUtils.buildRequestUrl(pageUrl, new String[0], new String[0]);
          // Checked in order with contains, so the first match wins and "jstype=10" also matches
          // "jstype=1"; a URL with none of them leaves emptyText as it was.
          if (mMainUrl.contains("jstype=1")) {
              ZhugeEventTracker.emptyText = "vip-004";
          } else if (mMainUrl.contains("jstype=2")) {
              ZhugeEventTracker.emptyText = "vip-005";
          } else if (mMainUrl.contains("jstype=3")) {
              ZhugeEventTracker.emptyText = "vip-006";
          }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mIsAppDo = false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHasOpenNewActivity) {
            mWebView.reload();
            // Clearing the flag stops later resumes from reloading until it is set again.
            mHasOpenNewActivity = false;
        }
    }


    @Override
    public boolean customizedLocalEvent(String event, String data) {
        return super.customizedLocalEvent(event,data);
    }
}
