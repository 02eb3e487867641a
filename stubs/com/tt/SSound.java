// Stand-in for the SingSound speech-scoring SDK's native engine (com.tt.SSound) and the cloud scoring
// service behind it, which are not rebuilt here. An engine handle can be created and fed, but the
// service's licence check always refuses: every started session is answered, on the service's own
// thread once the session's audio starts coming in, with the warrant error the engine code handles
// (errId 41030), and no score ever comes back.
package com.tt;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class SSound {
    public static final int SSOUND_MESSAGE_TYPE_JSON = 1;
    public static final int SSOUND_MESSAGE_TYPE_BIN = 2;

    private static final int WARRANT_REFUSED = 41030;
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Set<Long> handles = new HashSet<>();
    /** The started session of each handle that the service has not answered yet. */
    private static final Map<Long, ssound_callback> sessions = new HashMap<>();

    /** Receives the engine's results. */
    public interface ssound_callback {
        int run(byte[] userData, int type, byte[] data, int size);
    }

    public static long ssound_new(String cfg, Context context) {
        long handle = nextHandle.getAndIncrement();
        synchronized (handles) {
            handles.add(handle);
        }
        return handle;
    }

    public static int ssound_start(long engine, String param, byte[] id, final ssound_callback callback, Context context) {
        if (!live(engine)) {
            return -1;
        }
        synchronized (handles) {
            sessions.put(engine, callback);
        }
        return 0;
    }

    public static int ssound_feed(long engine, byte[] data, int size) {
        if (!live(engine)) {
            return -1;
        }
        answer(engine);
        return 0;
    }

    public static int ssound_stop(long engine) {
        if (!live(engine)) {
            return -1;
        }
        answer(engine);
        return 0;
    }

    public static int ssound_cancel(long engine) {
        if (!live(engine)) {
            return -1;
        }
        synchronized (handles) {
            sessions.remove(engine);
        }
        return 0;
    }

    public static int ssound_delete(long engine) {
        synchronized (handles) {
            sessions.remove(engine);
            return handles.remove(engine) ? 0 : -1;
        }
    }

    /** The service's answer to the session's first audio: the licence check refuses. */
    private static void answer(long engine) {
        final ssound_callback callback;
        synchronized (handles) {
            callback = sessions.remove(engine);
        }
        if (callback == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] msg = ("{\"errId\":" + WARRANT_REFUSED
                        + ",\"error\":\"warrant refused: this app has no licence for the scoring service\"}").getBytes();
                callback.run(null, SSOUND_MESSAGE_TYPE_JSON, msg, msg.length);
            }
        }, "ssound-service").start();
    }

    public static int ssound_log(long engine, String msg) {
        Log.i("SSound", msg);
        return 0;
    }

    private static boolean live(long engine) {
        synchronized (handles) {
            return handles.contains(engine);
        }
    }
}
