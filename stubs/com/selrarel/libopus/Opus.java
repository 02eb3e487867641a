// Stand-in for the Opus encoder the Selrarel SDK streams audio with (native "opus" library), which is
// not rebuilt here. As on a device without the library, loading it fails (UnsatisfiedLinkError) the
// first time the encoder is used.
package com.selrarel.libopus;

public class Opus {
    static {
        System.loadLibrary("opus");
    }

    public static native void init();

    public static native byte[] encode(byte[] pcm);

    public static native void release();
}
