/*
 * Stores on/off flags for guide overlays in the preference store "SP_STUDY", the same name
 * StudyBasePrefs uses. Only one shared instance is created, through double-checked locking.
 */
package app.homework.parse;

import app.util2.PrefsBase;

/**
 * 引导相关配置
 */
public class StudyGuidePrefs extends PrefsBase {

    public volatile static StudyGuidePrefs instance;

    /**
     * 获取实例
     */
    public static StudyGuidePrefs getInstance() {
        if (instance == null) {
            synchronized (StudyGuidePrefs.class) {
                if (instance == null) {
                    instance = new StudyGuidePrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        return "SP_STUDY";
    }

    /**
     * 课本阅读向左滑动引导
     */
    public boolean isBookSlideLeftEnabled() {
        // The book slide guides default to false, so they stay off until set to true.
        return getBoolean("book_reading_slide_left", false);
    }

    /**
     * 课本阅读向右滑动引导
     */
    public boolean isBookSlideRightEnabled() {
        return getBoolean("book_reading_slide_right", false);
    }

    /**
     * 首页作业引导
     */
    public boolean isHwGuideEnabled() {
        // The index guides default to true, so they show until the matching disable method writes
        // false.
        return getBoolean("sp_key_guide_index_hw", true);
    }

    /**
     * 首页同步引导
     */
    public boolean isSyncGuideEnabled() {
        return getBoolean("sp_key_guide_index_sync", true);
    }

    public void setBookSlideLeft(boolean enable) {
        // apply saves the flag in memory at once and writes it to disk in the background.
        putBoolean("book_reading_slide_left", enable).apply();
    }

    public void setBookSlideRight(boolean enable) {
        putBoolean("book_reading_slide_right", enable).apply();
    }

    /**
     * 不再引导
     */
    public void disableHwGuide() {
        putBoolean("sp_key_guide_index_hw", false).apply();
    }

    /**
     * 不再引导
     */
    public void disableSyncGuide() {
        putBoolean("sp_key_guide_index_sync", false).apply();
    }
}
