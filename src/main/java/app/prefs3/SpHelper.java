/*
 * Static getters and setters for a few app preferences: the privacy-notice version and whether to
 * show it, the last recent-tab index, a list of window biz strings stored as JSON, and whether to
 * show the confirm-class dialog. The confirm-class flag lives in AppPrefs and the rest in
 * StartupPrefs.
 */
package app.prefs3;

import app.util.AppPrefs;
import app.util.StartupPrefs;
import app.util2.StringUtils2;
import app.json.JsonUtils;

import java.util.List;

/**
 * 记录sp
 */

public class SpHelper {
    private static final String SP_COMMON_WINDOW_BIZ = "sp_common_window_biz";

    private static final String SP_PRIVACY_V = "sp_privacy_v";
    private static final String SP_SHOW_PRIVACY= "sp_show_privacy";
    private static final String SP_RECENT_TAB_INDEX = "sp_recent_tab_index";

    private static final String SP_SHOW_CONFIRM_CLASS_DIALOG = "sp_show_confirm_class_dialog";


    public static List<String> getCommonWindowBiz() {
        String data = StartupPrefs.getInstance().getString(SP_COMMON_WINDOW_BIZ, null);
        // A missing or empty value gives null rather than an empty list; otherwise the stored JSON
        // array is parsed into strings.
        if (StringUtils2.isEmpty(data)) {
            return null;
        }
        return JsonUtils.fromJsonList(data, String.class);
    }

    public static String getPrivacyVersion() {
        return StartupPrefs.getInstance().getString(SP_PRIVACY_V, "0");
    }

    public static boolean isShowPrivacy(){
        return StartupPrefs.getInstance().getBoolean(SP_SHOW_PRIVACY, true);
    }

    public static int getRecentTabIndex() {
        // -1 is returned when no index has been stored.
        return StartupPrefs.getInstance().getInt(SP_RECENT_TAB_INDEX, -1);
    }

    public static boolean isShowConfirmClassDialog(){
        return AppPrefs.getInstance().getBoolean(SP_SHOW_CONFIRM_CLASS_DIALOG, true);
    }

    public static void setPrivacyVersion(String version){
        StartupPrefs.getInstance().putString(SP_PRIVACY_V, version).apply();
    }

    public static void setShowPrivacy(boolean show){
        StartupPrefs.getInstance().putBoolean(SP_SHOW_PRIVACY, show).apply();
    }

    public static void setRecentTabIndex(int index){
        // This setter ends with commit where the others use apply.
        StartupPrefs.getInstance().putInt(SP_RECENT_TAB_INDEX, index).commit();
    }

    public static void setShowConfirmClassDialog(boolean flag){
        AppPrefs.getInstance().putBoolean(SP_SHOW_CONFIRM_CLASS_DIALOG, flag).apply();
    }

}
