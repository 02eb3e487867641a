/*
 * Stores two auth settings for the speech engine, a new-auth flag and an app key, in one private
 * SharedPreferences file. The single eager instance holds no state. Each call opens the
 * preferences through the application context, so any Context can be passed and none is kept.
 * Reads default to false and null when nothing is saved. Writes use apply: they reach disk later
 * but are seen by the next read at once.
 */
package com.lanvifen.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 先声评测引擎的鉴权设置：是否用新鉴权方式与 appkey，取自服务端配置并保存在本地，
 * EngineController 比较新旧值决定是否重建引擎，SSoundEngine 初始化时读取。
 */
public class SoundInfoManager {
    private static final String PREFS_NAME = "sp_sound_info";
    private static final String KEY_NEW_AUTH = "new_auth";
    private static final String KEY_SING_APP_KEY = "sing_app_key";

    private static final SoundInfoManager instance = new SoundInfoManager();

    public static SoundInfoManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isNewAuth(Context context) {
        return prefs(context).getBoolean(KEY_NEW_AUTH, false);
    }

    public void setNewAuth(Context context, boolean newAuth) {
        prefs(context).edit().putBoolean(KEY_NEW_AUTH, newAuth).apply();
    }

    public String getSingAppKey(Context context) {
        return prefs(context).getString(KEY_SING_APP_KEY, null);
    }

    public void setSingAppKey(Context context, String appKey) {
        prefs(context).edit().putString(KEY_SING_APP_KEY, appKey).apply();
    }
}
