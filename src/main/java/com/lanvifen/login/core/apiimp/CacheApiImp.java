/*
 * Registers a cache service under a router path that does nothing in init, reports a cache size of
 * 0 and returns false from clearCache for every cache type.
 */
package com.lanvifen.login.core.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;

@Route(path = "/loginCore/service_clearCache")
public class CacheApiImp implements CacheApi {

    @Override
    public void init(Context context) {

    }

    @Override
    public long getCacheSize(CacheType cacheType) {
        return 0;
    }

    @Override
    public boolean clearCache(CacheType cacheType) {
        return false;
    }

}
