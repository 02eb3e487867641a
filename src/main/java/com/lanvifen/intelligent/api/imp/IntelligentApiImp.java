/*
 * Lets other modules open this module's screens and reach its services through ARouter without
 * referencing the activity classes. Each UI method builds a route from IntelligentRouter, attaches
 * the extras the target web activity reads, and navigates. The cache methods look up whichever
 * CacheApi is registered at SERVICE_CLEAR_CACHE on every call and delegate to it.
 */
package com.lanvifen.intelligent.api.imp;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.intelligent.api.IntelligentRouter;
import com.lanvifen.intelligent.api.interfaces.IntelligentApi;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;
import com.lanvifen.moduleapi.interfaces.IApplication;

public class IntelligentApiImp implements IntelligentApi, CacheApi {

    public IApplication getApplication() {
        // navigation() yields null when nothing is registered, and the instanceof test also
        // rejects that null, so the result is either null or an IApplication.
        Object object = ARouter.getInstance().build(IntelligentRouter.SERVICE_APPLICATION).navigation();
        if (object != null && object instanceof IApplication) {
            return ((IApplication) object);
        }
        return null;
    }

    @Override
    public void startWrongBook() {
        ARouter.getInstance().build(IntelligentRouter.UI_WRONG_TOPIC_BOOK).navigation();
    }

    @Override
    public void startWrongBookWeb(String topicUrl) {
        ARouter.getInstance().build(IntelligentRouter.UI_WRONG_TOPIC_WEB)
                .withString("url", topicUrl)
                .withBoolean("newJsGobackKey", false)
                .navigation();
    }

    /**
     * Sends the same three extras that IntelligentDefaultWebAct.start puts on its intent.
     */
    public void toIntelliExam(String url) {
        ARouter.getInstance().build(IntelligentRouter.UI_INTELLIGENT_DEFAULT_WEB)
                .withString("url", url)
                .withBoolean("newJsType", true)
                .withBoolean("newJsGobackKey", false)
                .navigation();
    }

    @Override
    public boolean clearCache(CacheType type) {
        // This is a plain cast, so an object of another type throws ClassCastException; when no
        // service is registered the method returns false.
        CacheApi cacheApi = (CacheApi) ARouter.getInstance().build(IntelligentRouter.SERVICE_CLEAR_CACHE).navigation();
        if (cacheApi != null) {
            return cacheApi.clearCache(type);
        }
        return false;
    }

    @Override
    public long getCacheSize(CacheType type) {
        CacheApi cacheApi = (CacheApi) ARouter.getInstance().build(IntelligentRouter.SERVICE_CLEAR_CACHE).navigation();
        if (cacheApi != null) {
            return cacheApi.getCacheSize(type);
        }
        return 0;
    }

    @Override
    public void init(Context context) {

    }
}
