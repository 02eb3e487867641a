/*
 * Lazily created singleton of preference accessors, stored under the name SP_USER and guarded by
 * double-checked locking on the volatile instance field. Each getter supplies a fixed default for
 * an unset key. Each setter writes one key and calls apply() on the result.
 */
package app.user.helper;

import app.base.UserPreferencesBase;

public class UserPrefs extends UserPreferencesBase {

    /**
     * volatile lets the unsynchronized first null check see a fully constructed instance published
     * by another thread.
     */
    public static volatile UserPrefs instance = null;

    public static UserPrefs getInstance() {
        if (instance == null) {
            synchronized (UserPrefs.class) {
                if (instance == null) {
                    instance = new UserPrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        // UserSettingsPrefs returns the same name, so the keys of the two classes share one store
        // and must stay distinct.
        return "SP_USER";
    }

    // 记录用户版权声明和使用条款的
    public boolean isUserRulesNew() {
        // Defaults to true, so an unset key reads as new.
        return getBoolean("user_rules_new", true);
    }
    public void setUserRulesNew(boolean t) {
        putBoolean("user_rules_new", t).apply();
    }

    // 设置是否是用户第一次进入设置页面，
    public void setFirstEntry(boolean firstEntry) {
        putBoolean("user_is_first_entry_setting", firstEntry).apply();
    }


    // 消息
    public String getClassInfoNumber() {
        // An empty string is the unset value for these text keys.
        return getString("class_info_number", "");
    }
    public void setClassInfoNumber(String number) {
        putString("class_info_number", number).apply();
    }

    public String getClassMsgLastTime() {
        return getString("class_msg_last_time", "");
    }
    public void setClassMsgLastTime(String time) {
        putString("class_msg_last_time", time).apply();
    }

    // 环境设置页面
    public float getRecentOpenEnvirPageTime() {
        // With nothing stored, the default is the current time in whole seconds: milliseconds are
        // divided by 1000 as a long before widening to float.
        return getFloat("SP_RECENT_OPEN_ENVIR_PAGE_TIME", System.currentTimeMillis() / 1000);
    }
    public void setRecentOpenEnvirPageTime(float time) {
        putFloat("SP_RECENT_OPEN_ENVIR_PAGE_TIME", time).apply();
    }

    public boolean isShowEnvirNew() {
        return getBoolean("SP_SHOW_ENVIR_NEW", true);
    }
    public void setShowEnvirNew(boolean showEnvirNew) {
        putBoolean("SP_SHOW_ENVIR_NEW", showEnvirNew).apply();
    }

    // 接收消息的最新创建时间
    public String getUserMessageTime() {
        return getString("USER_MESSAGE_TIME", "");
    }

    public void setUserMessageTime(String time) {
        putString("USER_MESSAGE_TIME", time).apply();
    }
}
