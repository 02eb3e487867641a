// Stand-in for the Altemex SDK's native voice-activity detector (JNI, not rebuilt here). Its native library is
// not here: as on a device without it, making a detector fails with UnsatisfiedLinkError.
package com.altemex.jni;

import android.content.Context;

public class UniVadnn {
    private long handle;

    public UniVadnn(Context context, int beforeMs, int afterMs) {
        handle = init(beforeMs, afterMs);
    }

    private native long init(int beforeMs, int afterMs);

    public native void uniVadSetOption(int option, int value);

    /** one 320-byte frame: negative once speech starts, positive once it ends, 1001 for no speech at all */
    public native int deal(byte[] frame);

    public native void release();
}
