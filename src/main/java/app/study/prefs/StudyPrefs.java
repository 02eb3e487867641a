/*
 * Static accessors for the study module's stored flags and keys, split across two stores.
 * StudyGuidePrefs holds the guide flags, and StudyBasePrefs holds the archive keys, top mode and
 * generic booleans. Each setter puts its value and calls apply right away. Getters that share a
 * key with a setter read back the same store it writes.
 */
package app.study.prefs;

import app.homework.parse.StudyBasePrefs;
import app.homework.parse.StudyGuidePrefs;

/**
 * 模块内通用SP工具
 */
public class StudyPrefs {
    public static boolean isOpenVipHint() {
        // Reads false until a value has been stored.
        return StudyGuidePrefs.getInstance().getBoolean("open_vip_hint", false);
    }

    public static void setOpenVipHint(boolean flag) {
        StudyGuidePrefs.getInstance().putBoolean("open_vip_hint", flag).apply();
    }

    /*------------作业(订正和跟据key记录)------------*/
    public static String getArchiveHwKey() {
        // Returns null when no key has been stored.
        return StudyBasePrefs.getInstance().getString("sp_archive_hw_key", null);
    }

    public static void setArchiveHwKey(String hwKey) {
        StudyBasePrefs.getInstance().putString("sp_archive_hw_key", hwKey).apply();
    }

    public static boolean getBooleanFlag(String flag) {
        // Any key name may be passed in. An unset flag reads as true.
        return StudyBasePrefs.getInstance().getBoolean(flag, true);
    }

    public static void setBooleanFlag(String flag, boolean boo) {
        StudyBasePrefs.getInstance().putBoolean(flag, boo).apply();
    }

    // 考试专题
    public static String getArchiveExamKey() {
        return StudyBasePrefs.getInstance().getString("sp_archive_exam_key", null);
    }

    public static void setArchiveExamKey(String key) {
        StudyBasePrefs.getInstance().putString("sp_archive_exam_key", key).apply();
    }

    public static String getKsUnfinishKey() {
        return StudyBasePrefs.getInstance().getString("sp_ks_unfinish_key", null);
    }
    /*------------作业(订正和跟据key记录)------------*/

    /**
     * 学习指导模式弹框是否需要弹出，默认需要弹出
     *
     * @return boolean
     */
    public static boolean isGuideModeNeedShow() {
        // Reads true until the flag has been stored.
        return StudyGuidePrefs.getInstance().getBoolean("guide_mode_need_show", true);
    }

    public static void setGuideModeNeedShow(boolean flag) {
        StudyGuidePrefs.getInstance().putBoolean("guide_mode_need_show", flag).apply();
    }

    public static String getStudyTopMode() {
        // Returns an empty string rather than null when nothing is stored, unlike the archive
        // keys.
        return StudyBasePrefs.getInstance().getString("sp_study_top_mode", "");
    }

    public static void setStudyTopMode(String value) {
        StudyBasePrefs.getInstance().putString("sp_study_top_mode", value).apply();
    }

    // 星粒作文
    public static String getArchiveXlKey() {
        // Returns null when no key has been stored.
        return StudyBasePrefs.getInstance().getString("sp_archive_xl_key", null);
    }
    public static void setArchiveXlKey(String xlkey) {
        StudyBasePrefs.getInstance().putString("sp_archive_xl_key", xlkey).apply();
    }
    public static String getXlUnfinishKey() {
        // Returns null when no key has been stored.
        return StudyBasePrefs.getInstance().getString("sp_xl_unfinish_key", null);
    }
}
