/*
 * Implements the user module's outward API by routing through ARouter instead of calling classes
 * directly. Page methods build a path from UserRouter, attach extras and navigate. Service methods
 * look up a provider by path and forward the call. When a provider lookup yields null, the
 * forwarding methods do nothing or return 0 or false.
 */
package com.lanvifen.user.api.imp;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;
import com.lanvifen.moduleapi.interfaces.IApplication;
import com.lanvifen.user.api.UserParamConstants;
import com.lanvifen.user.api.UserRouter;
import com.lanvifen.user.api.interfaces.UserApi;
import com.lanvifen.user.api.interfaces.UserClassDynamicTimeApi;

/**
 * 用户模块外界可以访问的API
 * <p>
 */
public class UserApiImp implements UserApi, UserClassDynamicTimeApi, CacheApi {

    public IApplication getApplication() {
        // Returns null both when nothing answers the path and when the result is not an
        // IApplication.
        Object service = ARouter.getInstance().build(UserRouter.SERVICE_APPLICATION).navigation();
        if (service != null && service instanceof IApplication) {
            return (IApplication) service;
        }
        return null;
    }

    @Override
    public void setClassDynamicTime(String classTime) {
        // This class implements UserClassDynamicTimeApi itself but only passes the call on to
        // whatever provider is registered at USER_CLASSTIME.
        UserClassDynamicTimeApi service = (UserClassDynamicTimeApi) ARouter.getInstance()
                .build(UserRouter.USER_CLASSTIME).navigation();
        if (service != null) {
            service.setClassDynamicTime(classTime);
        }
    }

    @Override
    public void startClassInfo(String className) {
        ARouter.getInstance().build(UserRouter.UI_USER_CLASSES_INFO)
                .withString("class", className)
                .navigation();
    }

    @Override
    public void toBindParents() {
        // The bind page receives bind_type = USER_PARENTS_TYPE ("2") rather than USER_MY_TYPE
        // ("1").
        ARouter.getInstance().build(UserRouter.UI_USER_BIND_PARENTS)
                .withString(UserParamConstants.USER_BIND_TYPE, UserParamConstants.USER_PARENTS_TYPE)
                .navigation();
    }

    @Override
    public void toVipCenter() {
        ARouter.getInstance().build(UserRouter.USER_VIPCENTER).navigation();
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void toWebAct(String url, String title, boolean isNewJs) {
        // The extra keys "url", "title" and "newJsType" must match what the page at UI_USER_WEB
        // reads.
        ARouter.getInstance().build(UserRouter.UI_USER_WEB)
                .withString("url", url)
                .withString("title", title)
                .withBoolean("newJsType", isNewJs)
                .navigation();
    }

    @Override
    public long getCacheSize(CacheType cacheType) {
        CacheApi api = (CacheApi) ARouter.getInstance()
                .build(UserRouter.SERVICE_CLEAR_CACHE).navigation();
        if (api != null) {
            return api.getCacheSize(cacheType);
        }
        // A missing cache provider also reports 0, so callers cannot tell it apart from an empty
        // cache.
        return 0;
    }

    @Override
    public boolean clearCache(CacheType cacheType) {
        CacheApi api = (CacheApi) ARouter.getInstance()
                .build(UserRouter.SERVICE_CLEAR_CACHE).navigation();
        if (api != null) {
            return api.clearCache(cacheType);
        }
        return false;
    }
}
