// Stand-in for TAndroidLame's AndroidLame (com.naman14.androidlame), the native LAME MP3 encoder, which is
// not here: it takes the samples and gives no MP3 bytes (0), so no MP3 file is completed.
package com.naman14.androidlame;

public class AndroidLame {
    private final LameBuilder builder;

    AndroidLame(LameBuilder builder) {
        this.builder = builder;
    }

    /** Encodes the samples into mp3buf; the number of bytes written. */
    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    /** Writes what is left of the stream into mp3buf; the number of bytes written. */
    public int flush(byte[] mp3buf) {
        return 0;
    }
}
