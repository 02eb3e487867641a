/*
 * Sets up the login module when the host app attaches; ARouter exposes it at
 * "/loginCore/service_application" as an IApplication. attachApplication stores the Application in
 * a static field first, because getApplication and the preference reads in initOneKeyLogin depend
 * on it. It then registers login and logout observers and, if the stored settings allow, prepares
 * one-key login. The other lifecycle callbacks do nothing.
 */
package com.lanvifen.login.core;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cc.lkme.linkaccount.LinkAccount;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.data.DataManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.utils.SpUtils;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.moduleapi.interfaces.IApplication;

import app.base.ChannelChecks;
import app.activitystack.ActivityStack;
import login.event.LoginEventBus;
import login.store.LoginCache;
import login.province.cache.ProvinceCache;

@Route(path = "/loginCore/service_application")
public class LoginApplication implements IApplication {

    /**
     * Stays null until attachApplication runs.
     */
    public static Application application;

    @Override
    public void init(Context context) {

    }

    @Override
    public void attachApplication(Application application) {
        LoginApplication.application = application;
        registerObservers();
        initOneKeyLogin();
    }

    public final void initOneKeyLogin() {
        // The false default alone keeps one-key login off when the flag was never stored.
        Boolean channel = SpUtils.getSp(application).getBoolean("one_key_show", false);
        String channelType = SpUtils.getSp(application).getString("one_key_channel", "");
        // One-key login turns on only when the stored flag is true and the stored channel equals
        // the current flavor or "lanvifen_all".
        if (channel && (ChannelChecks.currentFlavor().equals(channelType) || channelType.equals("lanvifen_all"))) {
            LinkAccount.getInstance(getApplication(), "YOUR_LINKACCOUNT_APP_KEY");
            // The flag is set only after the LinkAccount instance is obtained; when the condition
            // fails, the flag is left as it was rather than reset.
            LoginCache.oneKeyLoginEnabled = Boolean.TRUE;
        }
    }

    public static Application getApplication() {
        return application;
    }

    @Override
    public void init2() {

    }


    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    public final void registerObservers() {
        LoginEventBus.observeLoginForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // On login, any open instances of the main class named by AppApiImp are finished
                // and the province cache is cleared.
                ActivityStack.getInstance().finishClassInstances(new AppApiImp().getMainClass(), true);
                ProvinceCache.clearCache();
            }
        });
        LoginEventBus.observeLogoutForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Logout is ignored when no user is logged in. Otherwise the data is reset, the
                // activities are finished, and the login main screen is opened through
                // LoginApiImp.
                if (UserInfoManager.getInstance().isLogin()) {
                    LoginApiImp loginModuleApi = new LoginApiImp();
                    DataManager.reset();
                    ActivityStack.getInstance().finishAllAndExit(false);
                    loginModuleApi.openLoginMain();
                }
            }
        });
    }
}
