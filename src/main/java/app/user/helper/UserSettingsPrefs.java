/*
 * Lazily created singleton, guarded by double-checked locking, that reads and writes boolean
 * switches under the keys SP_EYE_STATUS, SP_SITTING_ALERT and SP_USED_TIME_ALERT. Every getter
 * defaults to false when its key is unset.
 */
package app.user.helper;

import app.util2.PrefsBase;

public class UserSettingsPrefs extends PrefsBase {

    public static volatile UserSettingsPrefs instance = null;

    public static UserSettingsPrefs getInstance() {
        if (instance == null) {
            synchronized (UserSettingsPrefs.class) {
                if (instance == null) {
                    instance = new UserSettingsPrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        // Same store name as UserPrefs, so both classes read and write one set of keys.
        return "SP_USER";
    }

    public boolean isEyeStatusOn() {
        return getBoolean("SP_EYE_STATUS", false);
    }

    public void setEyeStatus(boolean on) {
        putBoolean("SP_EYE_STATUS", on).apply();
    }

    //久坐提醒
    public boolean isSittingAlertOn() {
        return getBoolean("SP_SITTING_ALERT", false);
    }

    //用眼时长提醒
    public boolean isUsedTimeAlertOn() {
        return getBoolean("SP_USED_TIME_ALERT", false);
    }
    public void setUsedTimeAlert(boolean on) {
        putBoolean("SP_USED_TIME_ALERT", on).apply();
    }
}
