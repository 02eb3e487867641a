/*
 * Implements the study module's cache service, clearing and sizing two kinds of stored data chosen
 * by CacheType. ANSWER maps to the HwCacheDao store. CACHE maps to the HwListDao store plus the
 * SP_STUDY_CNT shared preferences file. Each call builds a fresh DAO from the application context,
 * so no state is kept between calls.
 */
package com.lanvifen.study.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;
import com.lanvifen.study.db.HwListDao;
import com.lanvifen.study.db.dao.HwCacheDao;

import app.util2.AppContextHolder;
import app.util2.FileUtil2;

@Route(path = "/studyCore/service_clearCache")
public class CacheApiImp implements CacheApi {
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean clearCache(CacheType cacheType) {
        // A null cacheType makes this switch throw NullPointerException, and any enum value other
        // than ANSWER or CACHE falls through to return false.
        switch (cacheType) {
            case ANSWER:
                HwCacheDao hwCacheDao = new HwCacheDao(AppContextHolder.getContext());
                hwCacheDao.clearAll();
                return true;
            case CACHE:
                //作业列表
                HwListDao hwListDao = new HwListDao(AppContextHolder.getContext());
                hwListDao.clearAll();
                FileUtil2.clearSharedPreferences("SP_STUDY_CNT");
                return true;
        }
        return false;
    }

    @Override
    public long getCacheSize(CacheType cacheType) {
        switch (cacheType) {
            case ANSWER:
                HwCacheDao hwCacheDao = new HwCacheDao(AppContextHolder.getContext());
                return hwCacheDao.getTotalSize();
            // Here the size is that of the SP_STUDY_CNT preferences file alone, added to a total
            // that starts at zero.
            case CACHE:
                long size = 0;
                size += FileUtil2.getSharedPrefsFileSize("SP_STUDY_CNT");
                return size;
        }
        return 0;
    }

}
