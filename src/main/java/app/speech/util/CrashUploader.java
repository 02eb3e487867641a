package app.speech.util;

import android.content.Context;

import app.speech.listener.ChannelInfo;

/**
 * Takes the scoring SDK's crash log for upload: the upload is reported unsent (state -1) and the log
 * stays on the device.
 */
public class CrashUploader {
    private static final CrashUploader INSTANCE = new CrashUploader();

    public static CrashUploader c() {
        return INSTANCE;
    }

    public void d(Context context, String appKey, String userId, ChannelInfo callback) {
        if (callback != null) {
            callback.a(-1, null);
        }
    }
}
