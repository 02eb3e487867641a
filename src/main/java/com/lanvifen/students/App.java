/*
 * Application entry point for the students app. It writes fixed AppConfig values before the base
 * class's onCreate runs. It then registers process-lifetime observers for logout, login and
 * app-start events. Services start here only when SpHelper.isShowPrivacy() is false. In test mode
 * onCreate returns at once, so none of this setup happens.
 */
package com.lanvifen.students;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.multidex.MultiDex;

import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.data.study.UnitInfoManager;
import com.lanvifen.db.manager.UploadManager;
import com.lanvifen.manager.SoundWarrantManager;
import com.lanvifen.students.manager.FootprintManager;
import com.mob.moblink.MobLink;

import app.main.common.config.AppConfig;
import app.event2.AppEventBus;
import login.event.LoginEventBus;
import app.prefs3.SpHelper;
import app.restore.SceneRestoreListener;

public class App extends GlobalApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext so the base context is already attached when MultiDex
        // installs.
        MultiDex.install(base);
    }

    @Override
    public void initService() {
        super.initService();
        // Adds the MobLink scene-restore listener after the base services have been started.
        MobLink.setRestoreSceneListener(new SceneRestoreListener());
    }

    @Override
    public void onCreate() {
        // Returning before super.onCreate skips base initialization, config and observers
        // entirely.
        if (isTestMode()) {
            return;
        }
        // Config goes first so the values are already set when the base class's onCreate runs.
        initConfig();
        super.onCreate();
        observeEvents();
        // When the privacy flag is true, initService is not called from here.
        if (!SpHelper.isShowPrivacy()) {
            initService();
        }
    }

    public final void initConfig() {
        AppConfig.debug = false;
        AppConfig.enabled = true;
        AppConfig.debugEnabled = Boolean.FALSE;
        AppConfig.versionCode = "5.1.0";
        AppConfig.appVersionName = "1.0";
        AppConfig.schemaVersion = "1";
        AppConfig.deviceId = "YOUR_APP_KEY_1";
        AppConfig.channel = "YOUR_APP_KEY_2";
        AppConfig.sessionId = "YOUR_APP_KEY_3";
    }

    public final void observeEvents() {
        // Forever observers are not tied to any lifecycle. They are registered once, from
        // onCreate, for the life of the process.
        LoginEventBus.observeLogoutForever(new Observer() {
            @Override
            public void onChanged(Object o) {
                Log.i("App", "onChanged: ====> observerLogout");
                SpHelper.setRecentTabIndex(-1); // 最近使用清空
                // Both logout and login clear the unit info. They differ only in the sound warrant
                // call: logout() here versus update(true) on login.
                UnitInfoManager.getInstance().logout();
                SoundWarrantManager.getInstance().logout();
            }
        });
        LoginEventBus.observeLoginForever(new Observer() {
            @Override
            public void onChanged(Object o) {
                Log.i("App", "onChanged: ====> observerLogin");
                SpHelper.setRecentTabIndex(-1); // 最近使用清空
                UnitInfoManager.getInstance().logout();
                SoundWarrantManager.getInstance().update(true);
            }
        });
        AppEventBus.observeStartAppForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                Log.i("App", "onChanged: ====> startApp");
                // On app start, the sound warrant is refreshed with false, an "in" footprint is
                // recorded, and all pending uploads are sent.
                SoundWarrantManager.getInstance().update(false);
                FootprintManager.getInstance().recordFootprint("in");  // 登入上报足迹
                UploadManager.getInstance().upLoadAll(); // 启动上报所有
            }
        });
    }

}
