/*
 * Opens an AudioRecord and runs one reader thread that copies each read into a new array for the
 * listener, so the read buffer can be reused. The volatile fields running and record are what stop
 * and release use to end the loop. The thread also quits when record no longer points to its own
 * instance. Only the thread stops and releases its AudioRecord, and it calls onStop last.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The SDK's own recorder: 16 kHz 16-bit mono from the microphone, handed to the listener in
 * 1920-byte (60 ms) buffers on a thread of its own.
 */
public class Recorder {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHUNK = 1920;

    private final Context context;
    private volatile boolean running;
    private volatile AudioRecord record;

    public interface Listener {
        void getData(byte[] data);

        void onStart();

        void onStop();
    }

    public Recorder(Context context) {
        this.context = context;
    }

    public synchronized void start(final Listener listener) {
        if (running) {
            return;
        }
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK * 2));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            record = null;
            // A failed open still calls onStop, without onStart, so callers can leave their
            // recording state.
            listener.onStop();
            return;
        }
        running = true;
        final AudioRecord r = record;
        new Thread(() -> {
            r.startRecording();
            listener.onStart();
            byte[] buf = new byte[CHUNK];
            while (running && record == r) {
                int n = r.read(buf, 0, buf.length);
                // A negative read is an error code and ends the loop.
                if (n < 0) {
                    break;
                }
                if (n > 0) {
                    byte[] data = new byte[n];
                    System.arraycopy(buf, 0, data, 0, n);
                    listener.getData(data);
                }
            }
            r.stop();
            synchronized (Recorder.this) {
                // Shared state is cleared only if no later start has replaced this record, so an
                // old thread cannot end a newer recording.
                if (record == r) {
                    running = false;
                    record = null;
                }
            }
            r.release();
            listener.onStop();
        }, "soe-recorder").start();
    }

    public void stop() {
        running = false;
    }

    public synchronized void release() {
        running = false;
        if (record != null) {
            // the worker thread releases its own AudioRecord once it leaves the read loop
            record = null;
        }
    }
}
