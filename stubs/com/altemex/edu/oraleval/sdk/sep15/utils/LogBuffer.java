// Stand-in for the Altemex oral-evaluation SDK's log (the SDK is not rebuilt here): its handlers log through
// LogBuffer.ONE, which hands on to android.util.Log.
package com.altemex.edu.oraleval.sdk.sep15.utils;

import android.util.Log;

public class LogBuffer {
    public static final LogBuffer ONE = new LogBuffer();

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
