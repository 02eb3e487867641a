/*
 * Forwards to android.util.Log at each level only while the shared LOG_ENABLE flag is true;
 * String.valueOf turns a null message into "null".
 */
package com.lanvifen.ekwplugins.utils;

import android.util.Log;

/**
 * Log of the web plug-in.
 */
public class LogUtils {
    public static boolean LOG_ENABLE = true;

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLE) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) Log.e(tag, String.valueOf(msg));
    }
}
