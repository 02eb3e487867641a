/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null",
 * and log is an alias of debug.
 */
package lib.common.util;

import android.util.Log;

/**
 * Tagged log lines.
 */
public class LogUtil {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
