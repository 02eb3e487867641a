/*
 * Lazily creates one shared preference store named "SP_STUDY", using double-checked locking on a
 * volatile field. StudyGuidePrefs returns the same store name.
 */
package app.homework.parse;

import app.base.UserPreferencesBase;

public class StudyBasePrefs extends UserPreferencesBase {

    public volatile static StudyBasePrefs instance;

    /**
     * 获取实例
     */
    public static StudyBasePrefs getInstance() {
        if (instance == null) {
            synchronized (StudyBasePrefs.class) {
                if (instance == null) {
                    instance = new StudyBasePrefs();
                }
            }
        }
        return instance;
    }

    @Override
    public String getPrefsName() {
        return "SP_STUDY";
    }
}
