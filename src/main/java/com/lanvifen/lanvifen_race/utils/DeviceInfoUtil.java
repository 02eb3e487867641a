package com.lanvifen.lanvifen_race.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen sizes (kept by setWindowWH / setWindowActualWH) and installed apps.
 */
public class DeviceInfoUtil {
    /** The window's size in pixels, set by setWindowWH. */
    public static int ScreenW;
    public static int ScreenH;
    /** The display's real height, status and navigation bars included, set by setWindowActualWH. */
    public static int ScreenActualH;

    public static void setWindowWH(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        ScreenW = dm.widthPixels;
        ScreenH = dm.heightPixels;
    }

    @SuppressWarnings("deprecation")
    public static void setWindowActualWH(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        ScreenActualH = dm.heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The status bar's height as the activity's window shows it (0 while it is hidden).
     */
    public static int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top > 0 ? frame.top : getStatusBarHeight(activity);
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app by the scheme uri, or by its launch intent when the uri is empty.
     */
    public static void openApp(Context context, String schemeUri, String packageName) {
        Intent intent;
        if (schemeUri != null && !schemeUri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUri));
            intent.setPackage(packageName);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
