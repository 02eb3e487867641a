package app.base.common.utils;

import android.content.Context;

/**
 * Guards list rows and buttons against double taps.
 */
public class ClickUtils {

    public static long lastClickTime;

    /**
     * A click within 500 ms of the previous accepted one is too fast; only accepted clicks move
     * lastClickTime.
     */
    public static boolean isFastClick(Context context) {
        long current = System.currentTimeMillis();
        if (current - lastClickTime < 500) {
            return true;
        }
        lastClickTime = current;
        return false;
    }
}
