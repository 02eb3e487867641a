/*
 * Streams a stored audio file to a listener in chunks on one background thread, like a recorder
 * that reads from disk. One shared instance owns a single-thread executor. start queues a task
 * that calls onStarted, then onData for each chunk, then onStopped, with onError on a missing file
 * or an exception. stop clears the running flag so the read loop exits at its next check, and when
 * called from another thread it blocks until the task has finished.
 */
package com.lanvifen.engine.singsound;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AudioByte {
    public static int FREQUENCY = 16000;
    public static int CHANNELS = 1;
    public static int BITS = 16;
    private static AudioByte sInstance;
    private static int INTERVAL = 100;
    private ExecutorService mWorkerThread;
    private Future<?> mFuture;
    private volatile boolean mRunning = false;
    private volatile Thread mWorker;

    private AudioByte() {
        mFuture = null;
        mWorkerThread = Executors.newSingleThreadScheduledExecutor();
    }

    public static synchronized AudioByte sharedInstance() {
        if (sInstance == null) {
            sInstance = new AudioByte();
        }
        return sInstance;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void start(final String localPath, final Callback callback) {

        mFuture = mWorkerThread.submit(new Runnable() {
            @Override
            public void run() {

                stop();

                // Recording the worker thread lets stop() tell when it is called from a callback
                // on this same thread, where waiting on its own future would never return.
                mWorker = Thread.currentThread();
                mRunning = true;

                try {
                    callback.onStarted();

                    File file = new File(localPath);
                    if (file.exists()) {

                        try (FileInputStream inputStream = new FileInputStream(file)) {

                        // 3200个字节数约等于0.1s
                        byte[] buffer = new byte[3200];

                        while (mRunning) {

                            // At 16000 Hz, 1 channel and 16 bits this is 16000 × 1 × 2 = 32000
                            // bytes per second, so a full 3200 byte chunk holds 0.1 s. The last
                            // chunk may be shorter, which is why size_read is passed along with
                            // the buffer.
                            int size_read = inputStream.read(buffer);
                            if (size_read == -1) {
                                break;
                            }

                            callback.onData(buffer, size_read);
                        }

                        }

                    } else {
                        callback.onError("文件不存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(e.getLocalizedMessage());
                } finally {
                    // onStopped runs after every run, failed or not. The future completes only
                    // after this finally block, so a stop() blocked in get() returns after
                    // onStopped and after mRunning is cleared.
                    callback.onStopped();
                    mRunning = false;
                }
            }
        });
    }

    public void stop() {
        if (!mRunning) {
            return;
        }

        mRunning = false;

        if (mFuture != null && Thread.currentThread() != mWorker) {
            try {
                mFuture.get();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mFuture = null;
            }
        }
    }

    public interface Callback {

        void onStarted();

        void onData(byte[] buffer, int size_valid);

        void onStopped();

        void onError(String errorMayNull);
    }
}
