/*
 * Reports whether at least one second has passed since the previous call. Every call records its
 * own time, even when it returns false, so steady taps under a second apart keep returning false.
 */
package app.homework.parse;

public class ClickThrottle {

    public static long lastClickTime;

    public static boolean isIntervalElapsed() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        lastClickTime = time;
        return interval >= 1000;
    }
}
