/*
 * Keeps one lazily created preferences store for app-wide settings, saved under a fixed file name.
 */
package app.base;

import app.util2.PrefsBase;

public class CommonPreferences extends PrefsBase {

    public static volatile CommonPreferences instance = null;

    public CommonPreferences() {

    }

    /**
     * Double-checked locking; the volatile field stops another thread from seeing a partly built
     * instance.
     */
    public static CommonPreferences getInstance() {
        if (instance == null) {
            synchronized (CommonPreferences.class) {
                if (instance == null) {
                    instance = new CommonPreferences();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        return "sp_lanvifen_common_file";
    }
}
