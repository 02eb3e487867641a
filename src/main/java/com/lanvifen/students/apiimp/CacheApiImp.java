/*
 * ARouter cache service that reports a size of zero for every cache type and never clears
 * anything, always returning false.
 */
package com.lanvifen.students.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;

@Route(path = "/appCore/service_clearCache")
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
