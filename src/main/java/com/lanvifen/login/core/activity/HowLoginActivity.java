/*
 * Opens the login help guide in a web-based screen, pointing the base class at a guide address
 * built from fixed query values and the app's version.
 */
package com.lanvifen.login.core.activity;

import android.content.Context;
import android.content.Intent;

import com.lanvifen.ekwplugins.EkwWebBaseAct;

import app.main.common.config.AppConfig;
import app.common.city.listener.CitySelectListener;
import app.util2.PackageUtil;

/**
 * 登陆帮助Act
 */
public class HowLoginActivity extends EkwWebBaseAct implements CitySelectListener {

    /**
     * 跳转启动帮助页
     *
     * @param anchor 启动页面所用的上下文
     */
    public static void startIntent(Context anchor) {
        Intent intent = new Intent(anchor, HowLoginActivity.class);
        anchor.startActivity(intent);
    }

    /**
     * 拼接登录帮助页地址
     */
    public final String getGuideUrl() {
        // Query order is product, os, then driverCode carrying the version name, followed by v
        // carrying the version code.
        String fixParams = "?product=student&os=Android&driverCode=" + PackageUtil.getVersionName();
        String versionCode = "&v=" + AppConfig.versionCode;
        return "https://mapi.school.example/student/user/loadguide" + fixParams + versionCode;
    }

    @Override
    public void initViews() {
        super.initViews();
        mIsAppDo = true;
        mAllH5Layout = true;
        mMainUrl = getGuideUrl();
    }
}
