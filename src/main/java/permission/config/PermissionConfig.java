package permission.config;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

/**
 * Permissions that are not granted through the normal runtime request and need their own check
 * (background location, overlay, system settings, all-files access, installing packages).
 */
public class PermissionConfig {

    public static List<String> specialPermissions() {
        return Arrays.asList(
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES);
    }
}
