/*
 * A lazily created singleton of PrefsBase that changes only the store name; the private
 * constructor leaves getInstance as the only way to get it.
 */
package login.store.prefs;

import app.util2.PrefsBase;

/**
 * 登录信息：最近登录的账号、密码摘要与登录方式（不随用户切换）
 */
public class LoginPrefs extends PrefsBase {
    /**
     * volatile lets getInstance's double-checked locking skip the lock once the instance is set,
     * without exposing a half-built object.
     */
    private static volatile LoginPrefs instance = null;

    private LoginPrefs() {
    }

    public static LoginPrefs getInstance() {
        if (instance == null) {
            synchronized (LoginPrefs.class) {
                if (instance == null) {
                    instance = new LoginPrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        return "sp_lanvifen_login";
    }
}
