// Stand-in for the SingSound speech-scoring SDK's native engine (com.tt.SSound), a cloud scoring service
// and native library that are not rebuilt here: no engine can be created (ssound_new gives 0, which the
// code reports as an init failure), and every call on a handle fails with -1.
package com.tt;

import android.content.Context;
import android.util.Log;

public class SSound {
    public static final int SSOUND_MESSAGE_TYPE_JSON = 1;
    public static final int SSOUND_MESSAGE_TYPE_BIN = 2;

    /** Receives the engine's results. */
    public interface ssound_callback {
        int run(byte[] userData, int type, byte[] data, int size);
    }

    public static long ssound_new(String cfg, Context context) {
        return 0;
    }

    public static int ssound_start(long engine, String param, byte[] id, ssound_callback callback, Context context) {
        return -1;
    }

    public static int ssound_feed(long engine, byte[] data, int size) {
        return -1;
    }

    public static int ssound_stop(long engine) {
        return -1;
    }

    public static int ssound_cancel(long engine) {
        return -1;
    }

    public static int ssound_delete(long engine) {
        return -1;
    }

    public static int ssound_log(long engine, String msg) {
        Log.i("SSound", msg);
        return 0;
    }
}
