package com.selrarel.speech_eval_sdk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WAV files of 16-bit mono audio: the header is dropped from fed data that has one, and a saved
 * recording gets one (its sizes are filled in when the file is closed).
 */
public class WavUtils {
    private static final int HEADER = 44;

    /** The data without its 44-byte header when it starts with "RIFF", else the data itself. */
    public static byte[] removeWavHeader(byte[] data) {
        if (data != null && data.length >= HEADER && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F') {
            byte[] pcm = new byte[data.length - HEADER];
            System.arraycopy(data, HEADER, pcm, 0, pcm.length);
            return pcm;
        }
        return data;
    }

    public static RandomAccessFile fopen(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(0);
        raf.write(header(0, 16000));
        return raf;
    }

    public static void fwrite(RandomAccessFile raf, byte[] data) throws IOException {
        raf.write(data);
    }

    public static void fclose(RandomAccessFile raf) throws IOException {
        if (raf == null) {
            return;
        }
        long data = raf.length() - HEADER;
        raf.seek(0);
        raf.write(header(data, 16000));
        raf.close();
    }

    static byte[] header(long dataBytes, int sampleRate) {
        byte[] h = new byte[HEADER];
        put(h, 0, "RIFF");
        le(h, 4, 36 + dataBytes, 4);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, 1, 2);
        le(h, 24, sampleRate, 4);
        le(h, 28, sampleRate * 2L, 4);
        le(h, 32, 2, 2);
        le(h, 34, 16, 2);
        put(h, 36, "data");
        le(h, 40, dataBytes, 4);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] h, int at, long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            h[at + i] = (byte) (v >> (8 * i));
        }
    }
}
