/*
 * Records the microphone on a background thread into a WAV file. startRecord starts a thread that
 * writes a placeholder header and streams 16-bit mono PCM while mRecording stays set. The thread
 * then rewrites the header with the real data length. The volatile mRecording and mCancel flags
 * are the only link between callers and that thread. Listeners are called on the record thread:
 * onStartRecord once capture runs, then onSuccess, or onError if anything fails.
 */
package com.lanvifen.lanvifen_race.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lanvifen.lanvifen_race.base.ConstantsKt;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The race's own recorder (for the engines that score a recording after it is uploaded): records the microphone as
 * 16 kHz mono 16-bit WAV under RECORD_ADDRESS. stopRecord reports the file, cancelRecord drops it.
 */
public class AudioRecordUtil {
    public static final Companion Companion = new Companion();
    private static final AudioRecordUtil INSTANCE = new AudioRecordUtil();
    private static final int RATE = 16000;

    public static class Companion {
        public AudioRecordUtil getInstance() {
            return INSTANCE;
        }
    }

    public interface RecordListener {
        void onError(String err);

        void onStartRecord(String path);

        void onSuccess(String path, long fileSize);
    }

    /**
     * Copy-on-write lets the record thread iterate while other threads add or clear listeners.
     */
    private final List<RecordListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mRecording;
    private volatile boolean mCancel;
    /**
     * The last record thread; startRecord joins it so two threads never write at once.
     */
    private Thread mThread;

    public void addRecordListener(RecordListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void startRecord() {
        // A start while a recording runs is ignored.
        if (mRecording) return;
        Thread old = mThread;
        // Waits for a stopped recording to finish its header before starting the next one; the
        // current-thread check avoids a self-join when a listener on the record thread calls this.
        if (old != null && old != Thread.currentThread()) {
            try {
                old.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        final File file = new File(ConstantsKt.RECORD_ADDRESS, "race_" + System.currentTimeMillis() + ".wav");
        // The flags are set before the thread starts, so a stop or cancel right after startRecord
        // is not overwritten by the new thread.
        mRecording = true;
        mCancel = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(file);
            }
        }, "race-record");
        mThread.start();
    }

    private void record(File file) {
        // The buffer is at least 2048 bytes, which also covers a negative error code from
        // getMinBufferSize.
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        AudioRecord rec = null;
        try {
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("录音初始化失败，请检查麦克风是否被占用");
            }
            file.getParentFile().mkdirs();
            long data = 0;
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                // 44 zero bytes reserve room for the header, whose sizes are known only after
                // recording.
                out.write(new byte[44]);
                rec.startRecording();
                if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    throw new IOException("录音启动失败，请检查麦克风是否被占用");
                }
                for (RecordListener l : mListeners) l.onStartRecord(file.getAbsolutePath());
                byte[] buf = new byte[size];
                while (mRecording) {
                    // read blocks until audio arrives; 0 is simply retried, and a negative result
                    // is an error.
                    int n = rec.read(buf, 0, buf.length);
                    if (n > 0) {
                        out.write(buf, 0, n);
                        data += n;
                    } else if (n < 0) {
                        throw new IOException("录音读取失败: " + n);
                    }
                }
                // Goes back to overwrite the placeholder with the real sizes; for example, 10 s
                // gives 16000 × 2 × 10 = 320000 data bytes.
                out.seek(0);
                out.write(wavHeader(data));
            }
            // Checked after the file is closed, so a cancelled recording is deleted and never
            // reported.
            if (mCancel) {
                file.delete();
            } else {
                for (RecordListener l : mListeners) l.onSuccess(file.getAbsolutePath(), file.length());
            }
        } catch (Exception e) {
            // Clears the flag so the next startRecord is not ignored after a failure.
            mRecording = false;
            file.delete();
            for (RecordListener l : mListeners) l.onError(String.valueOf(e.getMessage()));
        } finally {
            if (rec != null) rec.release();
        }
    }

    private static byte[] wavHeader(long data) {
        // Bytes per second: 16000 samples × 2 bytes for one 16-bit channel = 32000.
        long byteRate = RATE * 2L;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        // The RIFF size counts everything after this field: the remaining 36 header bytes plus the
        // data.
        le(h, 4, data + 36, 4);
        put(h, 8, "WAVEfmt ");
        // Then in order: fmt chunk size 16, format 1 (PCM), 1 channel, sample rate, byte rate,
        // block align 2, 16 bits per sample.
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, 1, 2);
        le(h, 24, RATE, 4);
        le(h, 28, byteRate, 4);
        le(h, 32, 2, 2);
        le(h, 34, 16, 2);
        put(h, 36, "data");
        le(h, 40, data, 4);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) h[at + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] h, int at, long v, int n) {
        // Writes the low n bytes of v, least significant first, because WAV fields are
        // little-endian.
        for (int i = 0; i < n; i++) h[at + i] = (byte) (v >> (8 * i));
    }

    /** Ends the recording; the listeners get the file. */
    public void stopRecord() {
        mRecording = false;
    }

    /** Ends the recording and deletes it. */
    public void cancelRecord() {
        mCancel = true;
        mRecording = false;
    }

    /**
     * Also drops every listener, so they must be added again before the next recording reports
     * anything.
     */
    public void releaseRecord() {
        cancelRecord();
        mListeners.clear();
    }
}
