package app.speech.util;

import android.util.Log;

/**
 * Debug lines of the scoring SDK.
 */
public class DebugLog {
    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
