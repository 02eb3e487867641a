package app.base.study.util;

import android.content.Context;
import android.content.SharedPreferences;

import lib.common.util.AppContextUtil;

/**
 * Whether the homework screens' first-use guide is still to be shown: shown until the user has
 * gone through it once, which is kept in the app's preferences.
 */
public class GuideManager {

    private static final GuideManager INSTANCE = new GuideManager();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContextUtil.getContext().getSharedPreferences("study_hw_guide", Context.MODE_PRIVATE);
    }

    public boolean isShowGuide() {
        return preferences().getBoolean("show_guide", true);
    }

    public void setShowGuide(boolean show) {
        preferences().edit().putBoolean("show_guide", show).apply();
    }
}
