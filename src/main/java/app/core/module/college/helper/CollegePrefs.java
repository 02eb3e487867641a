package app.core.module.college.helper;

import app.util2.PrefsBase;

/**
 * College module preferences, kept in the file the college cache-clear empties.
 */
public class CollegePrefs extends PrefsBase {

    public static volatile CollegePrefs instance = null;

    public static CollegePrefs getInstance() {
        if (instance == null) {
            synchronized (CollegePrefs.class) {
                if (instance == null) {
                    instance = new CollegePrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        return "SP_EK_COLLEGE_FILE";
    }

    /**
     * Whether the vocabulary map's first-visit guide has been shown and dismissed.
     */
    public boolean isMapGuideShown() {
        return getBoolean("sp_ek_map_guide_shown", false);
    }

    public void setMapGuideShown(boolean shown) {
        putBoolean("sp_ek_map_guide_shown", shown).apply();
    }
}
