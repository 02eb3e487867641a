package com.lanvifen.ekwplugins.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and the colour of its icons.
 */
public class StatusBarUtil {
    /** StatusBarLightMode's answer: dark icons were set (light bar), or nothing was set. */
    public static final int MODE_NONE = 0;
    public static final int MODE_LIGHT = 3;

    /**
     * Colours the status bar and gives it dark icons (callers clear them for a dark colour).
     */
    public static void setStatusBarColorLightMode(Activity activity, int color) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        StatusBarLightMode(activity);
    }

    /**
     * @param rgb red, green, blue
     * @return true for a dark colour (light icons read on it)
     */
    public static boolean isDarkColor(int[] rgb) {
        double luminance = 0.299 * rgb[0] + 0.587 * rgb[1] + 0.114 * rgb[2];
        return luminance < 128;
    }

    /**
     * Dark icons for a light bar.
     *
     * @return the mode set (MODE_LIGHT), or MODE_NONE below Android 6
     */
    public static int StatusBarLightMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return MODE_NONE;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return MODE_LIGHT;
    }

    /**
     * Light icons for a dark bar: clears the mode StatusBarLightMode set.
     */
    public static void StatusBarDarkMode(Activity activity, int type) {
        if (activity == null || type != MODE_LIGHT) return;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
