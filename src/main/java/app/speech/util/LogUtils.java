package app.speech.util;

import android.util.Log;

/**
 * The scoring SDK's log: a (debug), b (error), i (info) go to logcat while it is switched on (g).
 * e names the local log, f its folder.
 */
public class LogUtils {
    private static boolean androidLog = true;
    private static boolean saveLocal = false;
    private static String localName = "";
    private static String localDir = "";

    public static void a(String tag, String msg) {
        if (androidLog) Log.d(tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg) {
        if (androidLog) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (androidLog) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String name) {
        localName = name;
    }

    public static void f(String dir) {
        localDir = dir;
    }

    public static void g(boolean androidLogOn, boolean localLogOn) {
        androidLog = androidLogOn;
        saveLocal = localLogOn;
    }
}
