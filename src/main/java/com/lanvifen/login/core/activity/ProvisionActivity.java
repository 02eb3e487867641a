/*
 * Opens a web screen titled with the terms of use; startIntent launches it, and initViews sets its
 * main URL from buildProvisionUrl.
 */
package com.lanvifen.login.core.activity;

import android.content.Context;
import android.content.Intent;

import com.lanvifen.ekwplugins.EkwWebBaseAct;
import com.lanvifen.login.core.R;

import app.main.common.config.AppConfig;
import app.util2.PackageUtil;

public class ProvisionActivity extends EkwWebBaseAct implements shared.common.module.web.WebPage {

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, ProvisionActivity.class);
        context.startActivity(intent);
    }


    public final String buildProvisionUrl() {
        String url = PackageUtil.getVersionName();
        // The variable url holds the package version name, which is sent as driverCode; e.g.
        // version name 1.2.0 and versionCode 12 yield
        // ...provision?product=student&os=Android&driverCode=1.2.0&v=12.
        String product = "?product=student&os=Android&driverCode=" + url;
        String v = "&v=" + AppConfig.versionCode;
        return "https://mapi.edu-app.example/student/help/provision" +
                product +
                v;
    }


    @Override
    public void initViews() {
        super.initViews();
        // These assignments follow super.initViews(), so they override any values the base call
        // set.
        mIsAppDo = true;
        mAllH5Layout = false;
        mMainUrl = buildProvisionUrl();
        setTitleText("使用条款");
        setJsInterface("jscomm");
        setLeftIC(R.drawable.selector_common_btn_back);
    }
}
