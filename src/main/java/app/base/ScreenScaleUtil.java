/*
 * Rescales the activity's DisplayMetrics so that the screen's short side measures 360
 * density-independent units, after saving the original density and scaledDensity in AppPrefs.
 */
package app.base;

import android.app.Activity;
import android.util.DisplayMetrics;

import app.prefs2.AppPrefs;
import app.util2.DeviceInfo;

public class ScreenScaleUtil {
    /**
     * 以屏幕短边 360 为基准重新设置 density 和 scaledDensity
     *
     * @param activity 当前Activity
     */
    public static float adaptScreen(Activity activity) {
        CommonPreferences.getInstance().init();
        // -1 means no original has been recorded yet, so the system values are saved before the
        // first override changes them.
        if (AppPrefs.getOriginalScaledensity() == -1 || AppPrefs.getOriginalDensity() == -1) {
            initDensity(activity);
        }
        // 获取当前屏幕的密度基准
        final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float density;
        int shortSide = 0;
        if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
            shortSide = displayMetrics.widthPixels;
        } else {
            shortSide = displayMetrics.heightPixels;
        }
        // A 1080x2340 screen has a short side of 1080, giving a density of 1080 / 360 = 3.0.
        density = shortSide / 360f;
        // 大屏设备跳过适配
        if (!DeviceInfo.isLargeScreen()) {
            final float scaledDensity = density;
            displayMetrics.scaledDensity = scaledDensity;
            displayMetrics.density = scaledDensity;
        }
        return displayMetrics.density;
    }

    /**
     * 记录原始的 density 和 scaledDensity
     */
    public static void initDensity(Activity activity) {
        final DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        AppPrefs.setOriginalDensity(displayMetrics.density);
        AppPrefs.setOriginalScaledensity(displayMetrics.scaledDensity);
    }

}
