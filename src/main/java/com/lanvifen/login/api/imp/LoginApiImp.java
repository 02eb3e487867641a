/*
 * Forwards login and cache calls to providers that are looked up through ARouter by path on every
 * call, and keeps no state of its own. Login calls go to the provider at
 * "/loginCore/service_loginSingle" and cache calls to "/loginCore/service_clearCache". When a
 * lookup yields null, each method does nothing or returns null, false or 0. The class also opens
 * two login screens by route and posts the logout event that LoginApplication observes.
 */
package com.lanvifen.login.api.imp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.login.api.interfaces.LoginSingleApi;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;
import com.lanvifen.moduleapi.interfaces.IApplication;

import login.event.LoginEventBus;
import login.event.callback.LoginCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

public class LoginApiImp implements LoginSingleApi, CacheApi {
    @Override
    public void init(Context context) {

    }

    @Override
    public void setAccount(String account) {
        // A null or empty account is ignored before any lookup.
        if (TextUtils.isEmpty(account))
            return;
        LoginSingleApi loginSingleApi = (LoginSingleApi) ARouter.getInstance().build("/loginCore/service_loginSingle")
                .navigation();
        if (loginSingleApi != null)
            loginSingleApi.setAccount(account);
    }

    @Override
    public boolean clearCache(CacheType type) {
        CacheApi apiImp = (CacheApi) ARouter.getInstance().build("/loginCore/service_clearCache")
                .navigation();
        // Returns false when no cache provider is found, and otherwise that provider's result.
        return apiImp != null && apiImp.clearCache(type);
    }

    @Override
    public void login3(String account, String password, LifecycleProvider lifecycleProvider, LoginCallback loginCallback) {
        LoginSingleApi loginSingleApi = (LoginSingleApi) ARouter.getInstance().build("/loginCore/service_loginSingle")
                .navigation();
        if (loginSingleApi != null)
            loginSingleApi.login3(account, password, lifecycleProvider, loginCallback);
    }

    @Override
    public String getLoginToken() {
        LoginSingleApi loginSingleApi = (LoginSingleApi) ARouter.getInstance().build("/loginCore/service_loginSingle")
                .navigation();
        if (loginSingleApi != null)
            return loginSingleApi.getLoginToken();
        return null;
    }

    public IApplication getApplication() {
        // LoginApplication declares this same path in its @Route; the instanceof check turns a
        // missing or differently typed result into null.
        Object config = ARouter.getInstance().build("/loginCore/service_application")
                .navigation();
        if (config instanceof IApplication)
            return (IApplication) config;
        return null;
    }

    public void openLoginMain() {
        ARouter.getInstance().build("/loginCore/ui_loginMain")
                .navigation();
    }

    @Override
    public long getCacheSize(CacheType type) {
        CacheApi apiImp = (CacheApi) ARouter.getInstance().build("/loginCore/service_clearCache")
                .navigation();
        // Returns 0 when no cache provider is found.
        return apiImp != null ? apiImp.getCacheSize(type) : 0L;
    }

    public void resetLogin() {
        // LoginApplication's logout observer acts on this only while a user is logged in,
        // resetting data, finishing activities and opening the login main screen.
        LoginEventBus.postLogout();
    }

    @Override
    public void privacyBack() {
        LoginSingleApi loginSingleApi = (LoginSingleApi) ARouter.getInstance().build("/loginCore/service_loginSingle")
                .navigation();
        if (loginSingleApi != null)
            loginSingleApi.privacyBack();
    }

    public void openScanLogin() {
        ARouter.getInstance().build("/loginCore/ui_scanLogin")
                .navigation();
    }
}
