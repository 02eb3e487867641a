/*
 * Cache service published to ARouter under the /collegeCore/service_clearCache path and
 * implementing CacheApi; for the CACHE type it clears, or reports the size of, the
 * SP_EK_COLLEGE_FILE shared preferences, and for other types returns false or 0.
 */
package com.lanvifen.college.core.apiimp;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.moduleapi.enums.CacheType;
import com.lanvifen.moduleapi.interfaces.CacheApi;

import app.util2.FileUtil2;

@Route(path = "/collegeCore/service_clearCache")
public class CacheApiImp implements CacheApi {
    @Override
    public boolean clearCache(CacheType cacheType) {
        // A null cacheType throws NullPointerException at this switch.
        switch (cacheType) {
            case CACHE:
                // 清除 课上 SharedPreferences 相关数据
                FileUtil2.clearSharedPreferences("SP_EK_COLLEGE_FILE");

                return true;

            default:
                break;
        }

        return false;
    }

    @Override
    public long getCacheSize(CacheType cacheType) {
        switch (cacheType) {
            case CACHE:
                return FileUtil2.getSharedPrefsFileSize("SP_EK_COLLEGE_FILE");
            default:
                break;
        }

        return 0L;
    }

    @Override
    public void init(Context context) {

    }
}
