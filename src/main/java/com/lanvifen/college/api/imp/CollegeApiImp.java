/*
 * Implements CacheApi by handing each call to a provider that ARouter looks up at
 * SERVICE_CLEAR_CACHE on that call, so no provider reference is kept between calls. When the
 * lookup yields null, clearCache returns false and getCacheSize returns 0. getApplication looks up
 * SERVICE_APPLICATION the same way and returns the result only if it is an IApplication.
 */
package com.lanvifen.college.api.imp;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.college.api.CollegeRouter;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;
import com.lanvifen.moduleapi.interfaces.IApplication;

public class CollegeApiImp implements CacheApi {

    @Override
    public boolean clearCache(CacheType type) {
        // The navigation result is cast without a type check, so a provider of another type at
        // this path throws ClassCastException here.
        CacheApi clearBiz = (CacheApi) ARouter.getInstance().build(CollegeRouter.SERVICE_CLEAR_CACHE).navigation();
        if (clearBiz != null) {
            return clearBiz.clearCache(type);
        }
        return false;
    }

    @Override
    public void init(Context context) {

    }

    public IApplication getApplication() {
        Object object = ARouter.getInstance().build(CollegeRouter.SERVICE_APPLICATION).navigation();
        if (object != null && object instanceof IApplication) {
            return (IApplication) object;
        } else {
            return null;
        }
    }

    @Override
    public long getCacheSize(CacheType type) {
        CacheApi clearBiz = (CacheApi) ARouter.getInstance().build(CollegeRouter.SERVICE_CLEAR_CACHE).navigation();
        if (clearBiz != null) {
            return clearBiz.getCacheSize(type);
        }
        return 0;
    }
}
