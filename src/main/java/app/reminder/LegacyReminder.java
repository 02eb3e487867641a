/*
 * Holds one shared, deprecated instance whose start and stop methods have empty bodies.
 */
package app.reminder;

import android.os.Handler;

@Deprecated
public class LegacyReminder {
    public static LegacyReminder INSTANCE = new LegacyReminder();

    public LegacyReminder() {
        new Handler();
    }

    public static LegacyReminder getInstance() {
        return INSTANCE;
    }

    public void start() {
    }

    public void stop() {
    }
}
