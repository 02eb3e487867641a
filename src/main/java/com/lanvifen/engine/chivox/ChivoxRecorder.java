/*
 * Captures microphone audio on its own thread. start opens the AudioRecord under the instance lock
 * and spawns the thread, and record reads 100 ms chunks until stop clears mRunning. Its finally
 * block then releases the device, patches the WAV header with the final size and calls onStopped.
 * Errors from opening the device reach the callback on the caller's thread, while every other
 * callback arrives on the recording thread.
 */
package com.lanvifen.engine.chivox;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.selrarel.speech_eval_sdk.SpeechEval;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The engines' shared recorder: records 16 kHz 16-bit mono from the microphone through AudioRecord,
 * hands each buffer to the callback (which feeds the scoring engine) and writes the recording as a WAV
 * file at the given path. One recording at a time; start while recording is refused.
 */
public class ChivoxRecorder {
    private static final String TAG = "ChivoxRecorder";
    /**
     * At 16000 samples of 2 bytes in 1 channel the stream is 32000 bytes a second, so the
     * 3200-byte buffers below each hold 100 ms.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int SAMPLE_BYTES = 2;

    private static ChivoxRecorder sInstance;

    /**
     * Volatile because start and stop write these on a caller's thread while the recording thread
     * reads them in its loop.
     */
    private volatile boolean mRunning;
    private volatile Thread mThread;

    public interface Callback {
        void onStarted();

        void onStopped();

        void onError(String err);

        void onData(byte[] buffer, int size);
    }

    public static synchronized ChivoxRecorder sharedInstance() {
        if (sInstance == null) {
            sInstance = new ChivoxRecorder();
        }
        return sInstance;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /** The engine is fed by the callback's onData, as with the other form. */
    public void start(SpeechEval eval, String filePath, Callback callback) {
        start(filePath, callback);
    }

    /**
     * The busy check and the write of mRunning share this lock with the recording thread's final
     * clear, so two starts can't both pass.
     */
    public synchronized void start(final String filePath, final Callback callback) {
        if (mRunning) {
            callback.onError("recorder is busy");
            return;
        }
        final int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 3200));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                callback.onError("AudioRecord init failed");
                return;
            }
        } catch (Exception e) {
            callback.onError("AudioRecord init failed: " + e.getMessage());
            return;
        }
        mRunning = true;
        mThread = new Thread(() -> record(record, filePath, callback), TAG);
        mThread.start();
    }

    public void stop() {
        // Only clears the flag: the loop ends after its current read returns, and onStopped
        // follows later from the recording thread.
        mRunning = false;
    }

    private void record(AudioRecord record, String filePath, Callback callback) {
        RandomAccessFile out = null;
        long dataBytes = 0;
        try {
            if (filePath != null) {
                File file = new File(filePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                out = new RandomAccessFile(file, "rw");
                // Truncates any older file and writes a header with zero sizes, which the finally
                // block patches.
                out.setLength(0);
                out.write(wavHeader(0));
            }
            record.startRecording();
            callback.onStarted();
            byte[] buffer = new byte[3200]; // 100 ms
            // If stop is followed by a new start before this thread leaves, mRunning is true
            // again, but mThread then names the new thread, so this one exits.
            while (mRunning && mThread == Thread.currentThread()) {
                int n = record.read(buffer, 0, buffer.length);
                if (n < 0) {
                    callback.onError("AudioRecord read error " + n);
                    break;
                }
                if (n == 0) {
                    Thread.sleep(10);
                    continue;
                }
                if (out != null) {
                    out.write(buffer, 0, n);
                }
                dataBytes += n;
                // Copied because buffer is overwritten by the next read.
                byte[] data = new byte[n];
                System.arraycopy(buffer, 0, data, 0, n);
                callback.onData(data, n);
            }
        } catch (IOException e) {
            callback.onError("record file error: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Errors from stop are swallowed so release and the header patch still run, for
            // example when opening the file failed before startRecording.
            try {
                record.stop();
            } catch (Exception ignored) {
            }
            record.release();
            if (out != null) {
                try {
                    // Rewrites the header with the real length: 2 s of audio is 64000 data bytes,
                    // giving a RIFF size of 64036.
                    out.seek(0);
                    out.write(wavHeader(dataBytes));
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "closing " + filePath, e);
                }
            }
            synchronized (this) {
                // Only the current thread clears the flag, so an older thread that finishes late
                // can't mark a newer recording as stopped.
                if (mThread == Thread.currentThread()) {
                    mRunning = false;
                }
            }
            callback.onStopped();
        }
    }

    /**
     * Builds the 44-byte PCM WAV header: the RIFF chunk, a 16-byte fmt chunk with format 1, then
     * the data chunk size.
     */
    private static byte[] wavHeader(long dataBytes) {
        long byteRate = SAMPLE_RATE * CHANNELS * SAMPLE_BYTES;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        le(h, 4, 36 + dataBytes, 4);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, CHANNELS, 2);
        le(h, 24, SAMPLE_RATE, 4);
        le(h, 28, byteRate, 4);
        le(h, 32, CHANNELS * SAMPLE_BYTES, 2);
        le(h, 34, SAMPLE_BYTES * 8, 2);
        put(h, 36, "data");
        le(h, 40, dataBytes, 4);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Writes the low bytes of v least significant first: 16000 (0x3E80) in 4 bytes becomes 0x80,
     * 0x3E, 0, 0.
     */
    private static void le(byte[] h, int at, long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            h[at + i] = (byte) (v >> (8 * i));
        }
    }
}
