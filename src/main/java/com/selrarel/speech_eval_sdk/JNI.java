/*
 * Declares the native entry points of the evaluation engine. Each takes the SpeechEval instance
 * and returns its result as a String. getArch also classifies the native build from a size
 * reported by native code.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;

import java.util.UUID;

public class JNI {
    private static native int getVpSize();

    public static native String soeGetVersion();

    public static native String initModel(final SpeechEval eval, Context context, String appId, String appSecret,
                                          String dataDir, int flag);

    public static native String initSession(final SpeechEval eval, String text, int len);

    public static native String resetSession(final SpeechEval eval, Context context, String text, String param1,
                                             int len, int paramOvalPoint, int flag,
                                             String encode, String rank, String soeAppId, String soeSecret);

    public static native String setData(final SpeechEval eval, String data, int len, byte[] post_data);

    public static native String getResult(final SpeechEval eval, String data, int len);

    public static native String releaseSession(final SpeechEval eval, String data, int len);

    public static native String releaseModel(final SpeechEval eval, String data, int len);

    /**
     * Maps the native size value to a bitness label: 8 gives "64", and any other value, such as 4,
     * gives "32".
     */
    public static String getArch() {
        int vpSize = getVpSize();
        if (vpSize == 8) {
            return "64";
        }
        return "32";
    }

    private String newUUID() {
        return UUID.randomUUID().toString();
    }
}
