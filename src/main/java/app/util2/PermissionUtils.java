package app.util2;

import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 权限检查：通知栏权限与悬浮窗权限
 */
public class PermissionUtils {

    /**
     * Whether the user lets this app post notifications.
     */
    public static boolean isPermissionGranted() {
        return NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled();
    }

    /**
     * Whether the app may draw over other apps (the eye-protection overlay).
     */
    public static boolean isAppOpAllowed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(AppContextHolder.getContext());
    }
}
