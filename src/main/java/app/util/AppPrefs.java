/*
 * Single shared instance that stores VIP expiry time and the current popup's notice id in the
 * "sp_lanvifen_app" preferences through UserPreferencesBase.
 */
package app.util;

import app.base.UserPreferencesBase;

public class AppPrefs extends UserPreferencesBase {
    private static volatile AppPrefs instance = null;

    private AppPrefs() {
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance even if threads
     * race on the first call.
     */
    public static AppPrefs getInstance(){
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        // StartupPrefs returns the same name, so if both bases map this name to one store, their
        // keys share one file.
        return "sp_lanvifen_app";
    }


    // 权益失效时间（会员）
    public void setVipExpiresTime(long millis){
        putLong("vip_expires_time", millis).apply();
    }

    public long getVipExpiresTime(){
        // 0 means no expiry time has been stored.
        return getLong("vip_expires_time", 0);
    }

    // 存储当前窗口弹窗 biz_notice_id
    public void setWindowBizNoticeId(String noticeId){
        putString("window_biz_notice_id", noticeId).apply();
    }

    public String getWindowBizNoticeId(){
        // Returns null until a notice id has been stored.
        return getString("window_biz_notice_id", null);
    }
}
