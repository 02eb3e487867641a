/*
 * Registers a cache service whose methods all do nothing: clearCache reports false for any type
 * and getCacheSize reports zero.
 */
package com.lanvifen.intelligent.core.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;

@Route(path = "/intelligentCore/service_clearCache")
public class CacheApiImp implements CacheApi {
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean clearCache(CacheType type) {
        return false;
    }

    @Override
    public long getCacheSize(CacheType type) {
        return 0;
    }
}
