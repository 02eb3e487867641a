/*
 * Single shared instance that stores startup bookkeeping in the "sp_lanvifen_app" preferences
 * through PrefsBase. This covers the first launch, the first launch of a given build, the last
 * storage-space prompt time, the last uploaded app version and a launch counter. Each setter saves
 * with apply().
 */
package app.util;

import app.util2.PrefsBase;

public class StartupPrefs extends PrefsBase {
    private static volatile StartupPrefs instance = null;

    private StartupPrefs() {
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    public static StartupPrefs getInstance() {
        if (instance == null) {
            synchronized (StartupPrefs.class) {
                if (instance == null) {
                    instance = new StartupPrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        // AppPrefs returns the same name, so keys from both classes may land in one file.
        return "sp_lanvifen_app";
    }

    // 是否首次启动
    public boolean isFirstStart() {
        // Defaults to true, so a fresh install counts as a first start until setFirstStart(false)
        // is called.
        return getBoolean("sp_first_start", true);
    }

    public void setFirstStart(boolean isFirstStart) {
        putBoolean("sp_first_start", isFirstStart).apply();
    }

    // 某个版本是否是首次启动
    private static final int VERSION_CODE = 502050;// 5.2.050
    public boolean isNewVersionFirstStart() {
        return getBoolean("sp_new_version_first_start" + VERSION_CODE, true);
    }
    public void setNewVersionFirstStart(boolean isNewVersionFirstStart) {
        putBoolean("sp_new_version_first_start" + VERSION_CODE, isNewVersionFirstStart).apply();
    }

    // 记录上次提示存储空间的时间
    public void setRecentSpaceDialogTime(long millis){
        putLong("sp_recent_space_dialog_time", millis).apply();
    }
    public long getRecentSpaceDialogTime(){
        // 0 means the space prompt has never been recorded.
        return getLong("sp_recent_space_dialog_time", 0);
    }

    // 记录上次上传的应用版本号
    public void setRecentUploadAppVersion(String recentUploadCode){
        putString("sp_recent_upload_app_version", recentUploadCode).apply();
    }
    public String getRecentUploadAppVersion(){
        // Defaults to "0" when nothing has been uploaded yet.
        return getString("sp_recent_upload_app_version", "0");
    }

    // 启动次数
    public int getStartingTimes() {
        // Holds only the stored count; incrementing it is up to the caller.
        return getInt("sp_starting_times", 0);
    }

    public void setStartingTimes(int startingTimes) {
        putInt("sp_starting_times", startingTimes).apply();
    }
}
