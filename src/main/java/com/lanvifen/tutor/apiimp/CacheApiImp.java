/*
 * Registers the cache provider that TutorApiImp looks up by SERVICE_CLEAR_CACHE; for every cache
 * type it reports nothing cleared (false) and a size of 0, and its init does nothing.
 */
package com.lanvifen.tutor.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;
import com.lanvifen.tutor.api.TutorRouter;

@Route(path = TutorRouter.SERVICE_CLEAR_CACHE)
public class CacheApiImp implements CacheApi {

    @Override
    public boolean clearCache(CacheType cacheType) {
        return false;
    }

    @Override
    public long getCacheSize(CacheType cacheType) {
        return 0L;
    }

    @Override
    public void init(Context context) {

    }
}
