/*
 * Writes a debug-level Logcat line; a null message prints as "null".
 */
package app.base.util;

import android.util.Log;

/**
 * Debug log lines.
 */
public class DebugLog {

    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
