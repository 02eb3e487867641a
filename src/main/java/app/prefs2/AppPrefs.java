/*
 * Static getters and setters for app-wide settings stored in the shared CommonPreferences
 * instance, with one fixed key per setting. Each setter writes its value and calls apply on the
 * result of the put call. Getters return the default given here when a key has never been written.
 */
package app.prefs2;

import app.base.CommonPreferences;

public class AppPrefs {
    public static boolean isPushNotificationClicked() {
        return CommonPreferences.getInstance().getBoolean("click_push_notification", false);
    }

    public static String getLinkMessage() {
        // The default is null, so callers must handle a missing message.
        return CommonPreferences.getInstance().getString("link_message", null);
    }

    /**
     * The net reminder and silent status settings default to true; the other boolean settings
     * default to false.
     */
    public static boolean isNetRemindEnabled() {
        return CommonPreferences.getInstance().getBoolean("sp_netremind", true);
    }

    public static String getOralMode() {
        // Oral mode defaults to an empty string rather than null.
        return CommonPreferences.getInstance().getString("sp_ORAL_MODE", "");
    }

    public static boolean isOcrFirst() {
        return CommonPreferences.getInstance().getBoolean("ocr_first", false);
    }

    /**
     * A default of -1.0f means no density has been stored yet, since a real display density is
     * positive.
     */
    public static float getOriginalDensity() {
        return CommonPreferences.getInstance().getFloat("original_density_key", -1.0f);
    }

    public static float getOriginalScaledensity() {
        return CommonPreferences.getInstance().getFloat("original_scaledensity_key", -1.0f);
    }

    public static String getPushMessage() {
        return CommonPreferences.getInstance().getString("push_message", null);
    }

    public static boolean isSilentStatus() {
        return CommonPreferences.getInstance().getBoolean("sp_silent_status", true);
    }

    /**
     * Setter keys must match the getter keys exactly; a mismatch writes a separate entry that the
     * getter never reads.
     */
    public static void setPushNotificationClicked(boolean clicked) {
        CommonPreferences.getInstance().putBoolean("click_push_notification", clicked).apply();
    }

    public static void setLinkMessage(String message) {
        CommonPreferences.getInstance().putString("link_message", message).apply();
    }

    public static void setNetRemindEnabled(boolean enabled) {
        CommonPreferences.getInstance().putBoolean("sp_netremind", enabled).apply();
    }

    public static void setOralMode(String mode) {
        CommonPreferences.getInstance().putString("sp_ORAL_MODE", mode).apply();
    }

    public static void setOcrFirst(boolean ocrFirst) {
        CommonPreferences.getInstance().putBoolean("ocr_first", ocrFirst).apply();
    }

    public static void setOriginalDensity(float density) {
        CommonPreferences.getInstance().putFloat("original_density_key", density).apply();
    }

    public static void setOriginalScaledensity(float scaledDensity) {
        CommonPreferences.getInstance().putFloat("original_scaledensity_key", scaledDensity).apply();
    }

    public static void setPushMessage(String message) {
        CommonPreferences.getInstance().putString("push_message", message).apply();
    }

    public static void setSilentStatus(boolean silent) {
        CommonPreferences.getInstance().putBoolean("sp_silent_status", silent).apply();
    }
}
