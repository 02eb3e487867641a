package app.util2;

import android.util.Log;

/**
 * 分级日志：level 0 不输出，1 error，2 info，3 及以上 debug
 */
public class Logger2 {

    public static int level;

    public void setLevel(int level) {
        Logger2.level = level;
    }

    public static void error(String tag, String msg) {
        if (level >= 1) {
            Log.e(tag, msg + "");
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (level >= 2) {
            Log.i(tag, msg + "");
        }
    }

    public static void debug(String tag, String msg) {
        if (level >= 3) {
            Log.d(tag, msg + "");
        }
    }
}
