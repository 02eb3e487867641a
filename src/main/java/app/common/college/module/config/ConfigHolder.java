package app.common.college.module.config;

import app.util2.PrefsBase;

/**
 * What the vocabulary module keeps between runs, in the file the college cache-clear empties:
 * whether its guide was shown, and the publisher last picked for the book list ("" when none).
 */
public class ConfigHolder extends PrefsBase {

    public static volatile ConfigHolder instance = null;

    public static ConfigHolder getInstance() {
        if (instance == null) {
            synchronized (ConfigHolder.class) {
                if (instance == null) {
                    instance = new ConfigHolder();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        return "SP_EK_COLLEGE_FILE";
    }

    public boolean isGuideShown() {
        return getBoolean("sp_ek_guide_shown", false);
    }

    public void setGuideShown(boolean shown) {
        putBoolean("sp_ek_guide_shown", shown).apply();
    }

    public String getSelectedVendorId() {
        return getString("sp_ek_selected_vendor_id", "");
    }

    public void saveSelectedVendorId(String vendorId) {
        putString("sp_ek_selected_vendor_id", vendorId == null ? "" : vendorId).apply();
    }
}
