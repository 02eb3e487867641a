/*
 * Lazily creates one shared preference store named "SP_STUDY_CNT", using double-checked locking on
 * a volatile field. It adds a string getter and a setter that saves at once.
 */
package app.homework.parse;

import app.util2.PrefsBase;

public class StudyCountPrefs extends PrefsBase {

    public volatile static StudyCountPrefs instance;

    /**
     * 获取实例
     */
    public static StudyCountPrefs getInstance() {
        if (instance == null) {
            synchronized (StudyCountPrefs.class) {
                if (instance == null) {
                    instance = new StudyCountPrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        return "SP_STUDY_CNT";
    }

    public String getString(String key) {
        // A missing key reads as "".
        return getString(key, "");
    }

    public void putString2(String key, String value) {
        // apply commits in memory at once and writes to disk in the background.
        putString(key, value).apply();
    }
}
