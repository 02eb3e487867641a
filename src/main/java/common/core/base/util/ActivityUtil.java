package common.core.base.util;

import android.app.Activity;

public class ActivityUtil {

    /** True while the activity is finishing or already destroyed (or missing). */
    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
