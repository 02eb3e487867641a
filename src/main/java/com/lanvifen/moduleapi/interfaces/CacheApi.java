package com.lanvifen.moduleapi.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanvifen.moduleapi.enums.CacheType;

/**
 * A module's cache service (ARouter provider at its SERVICE_CLEAR_CACHE path).
 */
public interface CacheApi extends IProvider {

    boolean clearCache(CacheType type);

    long getCacheSize(CacheType type);
}
