/*
 * Front for app-level calls. Activity starts go straight to ARouter routes, and tab commands are
 * posted on the AppEvent bus. Main-class, cache and privacy calls look up a provider by its
 * service path and forward to it. When ARouter yields no provider, each forwarding method falls
 * back to null, false, 0 or doing nothing.
 */
package com.lanvifen.app.api.imp;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.app.api.AppEvent;
import com.lanvifen.app.api.AppRouter;
import com.lanvifen.app.api.interfaces.AppApi;
import com.lanvifen.app.api.interfaces.AppMainClassApi;
import com.lanvifen.app.api.interfaces.PrivacyBackApi;
import com.lanvifen.app.api.interfaces.TabApi;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;

/**
 * @Name：AppApiImp
 */
public class AppApiImp implements AppApi, AppMainClassApi, CacheApi, TabApi, PrivacyBackApi {
    @Override
    public void startMain() {
        ARouter.getInstance().build(AppRouter.APP_UI_MAIN).navigation();
    }

    @Override
    public void startMain(int position) {
        // The position reaches the target activity as an int extra under the key "id".
        ARouter.getInstance().build(AppRouter.APP_UI_MAIN).withInt("id",position).navigation();
    }

    @Override
    public void startDrainage() {
        ARouter.getInstance().build(AppRouter.APP_UI_DRAINAGE).navigation();
    }

    @Override
    public Class<? extends Activity> getMainClass() {
        // The cast expects an AppMainClassApi at this service path; any other provider type bound
        // there would throw ClassCastException.
        AppMainClassApi api = (AppMainClassApi) ARouter.getInstance().build(AppRouter.SERVICE_MAIN_CLASS).navigation();
        if (api != null) {
            return api.getMainClass();
        }
        return null;
    }

    @Override
    public boolean clearCache(CacheType type) {
        CacheApi api = (CacheApi) ARouter.getInstance().build(AppRouter.SERVICE_CLEAR_CACHE).navigation();
        if (api != null) {
            return api.clearCache(type);
        }
        return false;
    }

    @Override
    public long getCacheSize(CacheType type) {
        // Both cache methods resolve the same SERVICE_CLEAR_CACHE provider; the size falls back to
        // 0 when none is found.
        CacheApi api = (CacheApi) ARouter.getInstance().build(AppRouter.SERVICE_CLEAR_CACHE).navigation();
        if (api != null) {
            return api.getCacheSize(type);
        }
        return 0;
    }

    /**
     * Required by IProvider, whose init ARouter calls when it creates the provider; nothing needs
     * setting up here.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void check(int position) {
        // Delivery goes through the AppEvent bus, so no reference to the tab screen is held here.
        AppEvent.postCheckFragment(position);
    }

    @Override
    public void setBadgeVisibility(int position, boolean visibility) {
        AppEvent.postCheckFragmentBadgeVisibility(position, visibility);
    }

    @Override
    public void privacyBack() {
        PrivacyBackApi api = (PrivacyBackApi) ARouter.getInstance().build(AppRouter.SERVICE_PRIVACY_BACK).navigation();
        if (api != null) {
            api.privacyBack();
        }
    }
}
