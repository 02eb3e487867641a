/*
 * Filters messages by one static level and passes them to android.util.Log. Each message gets a
 * prefix of 主线程- when logged on the main thread and 子线程- otherwise. debug and error are aliases
 * for d and e.
 */
package com.lanvifen.lanvifen_race.utils;

import android.os.Looper;
import android.util.Log;

/**
 * 通用日志
 */

@SuppressWarnings("ALL")
public class Logger {
    public static final int LOGGER_NONE = 0;// 关闭日志
    public static final int ERROR = 1;// ERROR日志
    public static final int WARN = 2;// WARN
    public static final int INFO = 3;// INFO
    public static final int DEBUG = 4;// DEBUG
    public static final int VERBOSE = 5;// VERBOSE
    public static final int LOGGER_ALL = 100;

    /**
     * Shared by all callers. A method logs only when this value is at least its own level: INFO
     * (3) passes i, w and e but drops d and v, and LOGGER_NONE drops everything.
     */
    private static int mLogLevel = LOGGER_ALL;

    /**
     * Although this is an instance method, it writes the static level that every caller shares.
     */
    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public static int getmLogLevel() {
        return mLogLevel;
    }

    public static void d(String tag, String msg) {
        if (mLogLevel >= DEBUG) Log.d(tag, isMainThread() + msg);
    }

    public static void e(String tag, String msg) {
        if (mLogLevel >= ERROR) Log.e(tag, isMainThread() + msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (mLogLevel >= INFO) Log.i(tag, isMainThread() + msg);
    }

    public static void v(String tag, String msg) {
        if (mLogLevel >= VERBOSE) Log.v(tag, isMainThread() + msg);
    }

    public static void w(String tag, String msg) {
        if (mLogLevel >= WARN) Log.w(tag, isMainThread() + msg);
    }

    public static String isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper()) ? "主线程" + "-" : "子线程" + "-";
    }
}
