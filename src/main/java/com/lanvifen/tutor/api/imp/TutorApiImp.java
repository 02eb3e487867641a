/*
 * Implements the tutor API by turning each call into an ARouter navigation to a path from
 * TutorRouter, passing a url string or a caller's Bundle as extras. Cache calls are not handled
 * here but forwarded to whatever provider is registered under SERVICE_CLEAR_CACHE, with false or 0
 * returned when none is found.
 */
package com.lanvifen.tutor.api.imp;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;
import com.lanvifen.moduleapi.interfaces.IApplication;
import com.lanvifen.tutor.api.TutorRouter;
import com.lanvifen.tutor.api.interfaces.TutorApi;

public class TutorApiImp implements TutorApi, CacheApi {

    @Override
    public void init(Context context) {

    }

    @Override
    public void intentToTutorCommonWeb(String url) {
        // The target screen has to read the address from the extra named url.
        ARouter.getInstance().build(TutorRouter.UI_TUTOR_COMMON_WEB).withString("url", url).navigation();
    }

    @Override
    public void intentTutorUnitListActivity(Bundle bundle) {
        ARouter.getInstance().build(TutorRouter.UI_TUTOR_SYNC_UNIT_LIST).with(bundle).navigation();
    }

    @Override
    public void intentSeldaDorListActivity() {
        ARouter.getInstance().build(TutorRouter.UI_FUNNY_DUBBING_LIST).navigation();
    }

    @Override
    public void intentSeldaDorPreviewVideoActivity(Bundle bundle) {
        ARouter.getInstance().build(TutorRouter.UI_FUNNY_DUBBING_PREVIEW_VIDEO).with(bundle).navigation();
    }

    @Override
    public boolean clearCache(CacheType cacheType) {
        // The lookup runs on every call; a null result means no provider is registered for the
        // path, and the call then reports nothing cleared.
        CacheApi cacheApi = (CacheApi) ARouter.getInstance().build(TutorRouter.SERVICE_CLEAR_CACHE).navigation();
        if (cacheApi != null) {
            return cacheApi.clearCache(cacheType);
        } else {
            return false;
        }
    }

    @Override
    public long getCacheSize(CacheType cacheType) {
        CacheApi cacheApi = (CacheApi) ARouter.getInstance().build(TutorRouter.SERVICE_CLEAR_CACHE).navigation();
        if (cacheApi != null) {
            return cacheApi.getCacheSize(cacheType);
        } else {
            return 0L;
        }
    }

    public IApplication getApplication() {
        // Returns null both when nothing is routed at SERVICE_APPLICATION and when the routed
        // object is not an IApplication.
        Object o = ARouter.getInstance().build(TutorRouter.SERVICE_APPLICATION).navigation();
        if (o != null && o instanceof IApplication) {
            return (IApplication) o;
        } else {
            return null;
        }
    }
}
