/*
 * Holds the loaded province list and a selected index in static fields shared by all callers;
 * clearCache empties and drops the list and resets the index to 0.
 */
package login.province.cache;

import com.lanvifen.login.core.entity.ProvinceEntity;

import java.util.List;

public class ProvinceCache {

    /**
     * 缓存省
     **/
    public static List<ProvinceEntity> provinces;

    /**
     * 缓存省下表
     **/
    public static int provinceIndex;

    public static void clearCache() {
        if (provinces!=null) {
            if (!provinces.isEmpty()) {
                provinces.clear();
            }
            provinces.clear();
            provinces = null;
        }

        provinceIndex = 0;
    }
}
