/*
 * Provides one lazily created preferences object for tutor data, named "SP_TUTOR" through
 * getPrefsName.
 */
package app.params;

import app.base.UserPreferencesBase;

public class TutorSpManager extends UserPreferencesBase {
    public static volatile TutorSpManager instance;

    @Override
    public String getPrefsName() {
        return "SP_TUTOR";
    }

    public static TutorSpManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (TutorSpManager.class) {
                if (instance == null) {
                    instance = new TutorSpManager();
                }
            }
        }
        return instance;
    }
}
