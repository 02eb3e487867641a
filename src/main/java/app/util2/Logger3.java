/*
 * Wraps android.util.Log at four levels, and each short method forwards to its WithThread variant
 * with the thread prefix off. Nothing is logged at any level until setDebugEnabled(true) sets the
 * shared static flag, which starts false.
 */
package app.util2;

import android.os.Looper;
import android.util.Log;

/**
 * 自定义日志类
 * 统一日志标准
 * info,error,warn,debug区别对待
 *
 */

public class Logger3 {

    public static boolean debugEnabled;

    public static void debug(String tag, String msg) {
        debugWithThread(tag, msg, false);
    }

    public static void debugWithThread(String tag, String msg, boolean isThreadTag) {
        if (debugEnabled) {
            if (isThreadTag) {
                Log.d(tag, getThreadName() + msg);
            } else {
                // Appending "" turns a null msg into the text "null" before it reaches Log.
                Log.d(tag, msg + "");
            }
        }
    }

    public static void error(String tag, String msg) {
        errorWithThread(tag, msg, false);
    }

    public static void errorWithThread(String tag, String msg, boolean isThreadTag) {
        if (debugEnabled) {
            if (isThreadTag) {
                Log.e(tag, getThreadName() + msg);
            } else {
                Log.e(tag, msg + "");
            }
        }
    }

    public static void info(String tag, String msg) {
        infoWithThread(tag, msg, false);
    }

    public static void infoWithThread(String tag, String msg, boolean isThreadTag) {
        if (debugEnabled) {
            if (isThreadTag) {
                Log.i(tag, getThreadName() + msg);
            } else {
                Log.i(tag, msg + "");
            }
        }
    }

    public static String getThreadName() {
        // The main thread is detected by comparing the current thread's Looper with the main
        // Looper. Other threads print Thread.toString, which includes name, priority and group.
        return "" + (Looper.getMainLooper() == Looper.myLooper() ? "主线程-" : "子线程id:" + Thread.currentThread() + "-");
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        Logger3.debugEnabled = debugEnabled;
    }

    public static void warn(String tag, String msg) {
        warnWithThread(tag, msg, false);
    }

    public static void warnWithThread(String tag, String msg, boolean isThreadTag) {
        if (debugEnabled) {
            if (isThreadTag) {
                Log.w(tag, getThreadName() + msg);
            } else {
                Log.w(tag, msg + "");
            }
        }
    }
}
