package app.lib.college.core.store;

import app.util2.PrefsBase;

/**
 * Remembers the textbook vendor last chosen in the college book picker.
 */
public class SelectionCache extends PrefsBase {

    public static volatile SelectionCache instance = null;

    public static SelectionCache getInstance() {
        if (instance == null) {
            synchronized (SelectionCache.class) {
                if (instance == null) {
                    instance = new SelectionCache();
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
     * "" until a vendor has been saved.
     */
    public String getSavedVendor() {
        return getString("sp_ek_selected_vendor", "");
    }

    public void saveSelectedVendor(String vendor) {
        putString("sp_ek_selected_vendor", vendor).apply();
    }
}
