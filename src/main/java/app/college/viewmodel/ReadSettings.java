package app.college.viewmodel;

import app.util2.PrefsBase;

/**
 * Settings of the word practice ("练一练"): whether the score shows at once after each recording,
 * whether the next word follows automatically, and whether the recording hint was dismissed.
 */
public class ReadSettings extends PrefsBase {

    public static volatile ReadSettings instance = null;

    public static ReadSettings getInstance() {
        if (instance == null) {
            synchronized (ReadSettings.class) {
                if (instance == null) {
                    instance = new ReadSettings();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        return "SP_EK_COLLEGE_FILE";
    }

    public boolean isShowScoreDirectly() {
        return getBoolean("sp_ek_show_score_directly", false);
    }

    public void setShowScoreDirectly(boolean value) {
        putBoolean("sp_ek_show_score_directly", value).apply();
    }

    public boolean isAutoPlayNext() {
        return getBoolean("sp_ek_auto_play_next", false);
    }

    public void setAutoPlayNext(boolean value) {
        putBoolean("sp_ek_auto_play_next", value).apply();
    }

    public void setRecordEnabled(boolean value) {
        putBoolean("sp_ek_record_enabled", value).apply();
    }
}
