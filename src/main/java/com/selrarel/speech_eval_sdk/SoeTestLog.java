package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's trace of its own calls (feed, start, stop, the recorder's events).
 */
public class SoeTestLog {
    private static final String TAG = "SoeTestLog";

    public static void init(Context context) {
    }

    public static void log(String where, String msg) {
        Log.d(TAG, where + " " + msg);
    }
}
