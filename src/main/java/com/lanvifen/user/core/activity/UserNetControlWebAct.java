/*
 * Web page activity that loads the "url" extra after passing it through UrlUtils.buildRequestUrl
 * with empty parameter arrays; local events go to the parent unchanged.
 */
package com.lanvifen.user.core.activity;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;

import app.base.UrlUtils;

public class UserNetControlWebAct extends BaseLanvifenWebViewAct {

    @Override
    public void initViews() {
        super.initViews();
        mMainUrl = UrlUtils.buildRequestUrl(getIntent().getStringExtra("url"), new String[0], new String[0]);
    }
    @Override
    public boolean customizedLocalEvent(String action, String params) {
        return super.customizedLocalEvent(action, params);
    }
}
