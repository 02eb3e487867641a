/*
 * Turns each error, warning and offline result the SDK reports into one Android log line under a
 * single tag, starting with its kind and then the task id and module. Wherever they are taken,
 * context, appId, online and langType never appear in the line.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's record of errors, warnings and offline results of each task, written to the log.
 */
public class SoeLog {
    private static final String TAG = "SoeLog";

    public static void uploadLog(Context context) {
    }

    public static void offlineError(Context context, String appId, String taskId, String module, String stage,
                                    ErrorCodes.ErrorCode error, boolean online, SpeechEval.LangType langType) {
        // stage sits between module and code, so a line reads like "offline error t7 rec init 3
        // timeout". error must not be null, since its code and message are read.
        Log.w(TAG, "offline error " + taskId + " " + module + " " + stage + " " + error.getCode() + " " + error.getMsg());
    }

    public static void offlineResult(Context context, String appId, String taskId, String module, String state,
                                     String info, SpeechEval.LangType langType) {
        // Results are the only entries logged at info level; the other four go out at warn level,
        // so a warn filter hides results.
        Log.i(TAG, "offline result " + taskId + " " + module + " " + state + " " + info);
    }

    public static void offlineWarning(Context context, String appId, String taskId, String module,
                                      ErrorCodes.ErrorCode warning, boolean online, SpeechEval.LangType langType) {
        Log.w(TAG, "offline warning " + taskId + " " + module + " " + warning.getCode() + " " + warning.getMsg());
    }

    public static void onlineError(Context context, String appId, String taskId, String module,
                                   ErrorCodes.ErrorCode error, SpeechEval.LangType langType) {
        Log.w(TAG, "online error " + taskId + " " + module + " " + error.getCode() + " " + error.getMsg());
    }

    public static void onlineWarning(Context context, String appId, String taskId, String module,
                                     ErrorCodes.ErrorCode warning, SpeechEval.LangType langType) {
        Log.w(TAG, "online warning " + taskId + " " + module + " " + warning.getCode() + " " + warning.getMsg());
    }
}
