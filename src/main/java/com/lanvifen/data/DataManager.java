/*
 * Starts and clears the app's per-user data singletons. init starts the config, VIP and user
 * managers in one step. initPrivacyConfig and initPrivacy split those same three into two calls.
 * reset logs out all four managers, including the unit manager.
 */
package com.lanvifen.data;

import android.content.Context;

import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.study.UnitInfoManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.VipDataManager;

public class DataManager {
    public static void init(Context context) {
        ConfigManager.getInstance().init(context);
        VipDataManager.getInstance().init(context);
        UserInfoManager.getInstance().init(context);
    }

    /**
     * Covers only the VIP and user managers; the config manager needs initPrivacyConfig.
     */
    public static void initPrivacy(Context context){
        VipDataManager.getInstance().init(context);
        UserInfoManager.getInstance().init(context);
    }

    public static void initPrivacyConfig(Context context) {
        ConfigManager.getInstance().init(context);
    }

    /**
     * Also logs out UnitInfoManager, which none of the init methods here start.
     */
    public static void reset() {
        ConfigManager.getInstance().logout();
        UserInfoManager.getInstance().logout();
        VipDataManager.getInstance().logout();
        UnitInfoManager.getInstance().logout();
    }
}
