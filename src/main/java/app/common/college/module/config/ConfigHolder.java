package app.common.college.module.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.AppContextHolder;

/**
 * What the vocabulary module keeps between runs: whether its guide was shown, and the publisher
 * last picked for the book list ("" when none).
 */
public class ConfigHolder {

    private static final ConfigHolder INSTANCE = new ConfigHolder();
    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final String KEY_VENDOR_ID = "selected_vendor_id";

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("college_config", Context.MODE_PRIVATE);
    }

    public boolean isGuideShown() {
        return prefs().getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public void setGuideShown(boolean shown) {
        prefs().edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply();
    }

    public String getSelectedVendorId() {
        return prefs().getString(KEY_VENDOR_ID, "");
    }

    public void saveSelectedVendorId(String vendorId) {
        prefs().edit().putString(KEY_VENDOR_ID, vendorId == null ? "" : vendorId).apply();
    }
}
