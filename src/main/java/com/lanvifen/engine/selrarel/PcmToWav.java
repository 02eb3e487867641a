package com.lanvifen.engine.selrarel;

import com.selrarel.speech_eval_sdk.WavUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The recording the SDK hands back (16 kHz 16-bit mono PCM) saved as a WAV file: opened with a header,
 * written, and its sizes filled in on close.
 */
public class PcmToWav {
    public static RandomAccessFile fopen(String path) throws IOException {
        return WavUtils.fopen(path);
    }

    public static void fwrite(RandomAccessFile file, byte[] data) throws IOException {
        WavUtils.fwrite(file, data);
    }

    public static void fclose(RandomAccessFile file) throws IOException {
        WavUtils.fclose(file);
    }
}
