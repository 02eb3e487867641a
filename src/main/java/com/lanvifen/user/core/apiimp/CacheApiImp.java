/*
 * Registers a CacheApi service whose methods do nothing: init is empty, every cache size reads as
 * zero, and clearing always returns false.
 */
package com.lanvifen.user.core.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;

/**
 * ARouter maps this path to the class so other modules can fetch the service without a
 * compile-time dependency.
 */
@Route(path = "/userCore/service_clearCache")
public class CacheApiImp implements CacheApi {

    @Override
    public void init(Context context) {

    }

    @Override
    public long getCacheSize(CacheType type) {
        return 0;
    }

    @Override
    public boolean clearCache(CacheType type) {
        return false;
    }
}
