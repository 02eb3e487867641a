// Stand-in for the Selrarel speech-evaluation SDK's native scoring core (JNIImpl over the
// "speech-eval-sdk" library), which is not rebuilt here. As on a device without the library, loading
// it fails (UnsatisfiedLinkError) the first time the core is used.
package com.selrarel.speech_eval_sdk;

import android.content.Context;

public class JNIImpl {
    static {
        System.loadLibrary("speech-eval-sdk");
    }

    public interface SetDataListener {
        void audioTooLong();

        void invokeOrderError();

        void saveAudio(byte[] audio);
    }

    public interface StopListener {
        void invokeOrderError();

        void onResult(String result);

        void stopSave();

        void stopSending();
    }

    public interface StartListener {
        void startSave();
    }

    public static native String getVersion();

    public static native String getVersionJson();

    public native void doFinish(SpeechEval eval, String lang, int audioType);

    public native String initModelSession(Context context, SpeechEval eval, String ukey, String lang, int audioType, String appId);

    public native String doSetData(SpeechEval eval, byte[] data, String lang, int audioType, SpeechEval.Mode mode, boolean isLast,
                                   SetDataListener listener);

    public native String start(SpeechEval eval, Context context, String refText, String lang, SpeechEval.Mode mode, int audioType,
                               int scoreType, int sensibility, String reqId, String fpath, boolean phone, StartListener listener);

    public native void stop(SpeechEval eval, boolean isnormal, String lang, int audioType, StopListener listener);
}
