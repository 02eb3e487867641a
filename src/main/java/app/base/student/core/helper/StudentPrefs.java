/*
 * Keeps two first-use flags of the long-reading screen in the preferences file PrefsBase opens by
 * the name below, through one lazily made shared instance.
 */
package app.base.student.core.helper;

import app.util2.PrefsBase;

/**
 * First-use hints of the long-reading screen: whether its shade and its sliding hint were shown.
 */
public class StudentPrefs extends PrefsBase {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    public static volatile StudentPrefs instance = null;

    public static StudentPrefs getInstance() {
        if (instance == null) {
            synchronized (StudentPrefs.class) {
                if (instance == null) {
                    instance = new StudentPrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        // Changing this name reads a different file, so stored flags would be lost.
        return "SP_EK_COLLEGE_FILE";
    }

    public boolean isShadeShown() {
        // Defaults to false, so on a fresh install the hint counts as not yet shown.
        return getBoolean("sp_read_under_shade_shown", false);
    }

    public void setShadeShown(boolean shown) {
        putBoolean("sp_read_under_shade_shown", shown).apply();
    }

    public boolean isSlidingShown() {
        return getBoolean("sp_read_under_sliding_shown", false);
    }

    public void setSlidingShown(boolean shown) {
        putBoolean("sp_read_under_sliding_shown", shown).apply();
    }
}
