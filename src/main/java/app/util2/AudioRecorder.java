/*
 * Records microphone audio on one background thread into a raw PCM file, then copies it into a WAV
 * file with a header, reporting through a RecordCallback. startRecording first stops any running
 * recording and waits for its task. It then submits a task that opens the AudioRecord, streams
 * samples to fileName.pcm while isRecording holds, and converts the result to fileName.wav.
 * stopRecording clears the volatile flag the loop polls and blocks until the task returns. One
 * shared instance comes from Companion.getInstance through SingletonHolder.
 */
package app.util2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import speech.engine.RecordCallback;

public final class AudioRecorder {
    @NotNull
    public final static AudioRecorder.Companion Companion = new AudioRecorder.Companion((DefaultConstructorMarker)null);
    /**
     * The constructor sets these to 16000 Hz, channel value 1 and 16-bit PCM; the WAV header and
     * byte rate are derived from them.
     */
    public final int sampleRate;
    public final int channelCount;
    public final int audioFormat;
    /**
     * Minimum buffer size AudioRecord reports for this format. It sets both the size of each read
     * and the copy chunk in pcmToWav.
     */
    public int bufferSize;
    /**
     * A single-thread executor, so recording tasks run one after another and never overlap.
     */
    public ExecutorService executor;
    public File pcmFile;
    public File wavFile;
    public AudioRecord audioRecord;
    public Future<?> recordTask;
    /**
     * Written by the caller's thread in stopRecording and read by the loop on the executor thread,
     * hence volatile.
     */
    public volatile boolean isRecording;
    public RecordCallback callback;
    /**
     * startTime and endTime are wall-clock milliseconds; duration is their difference in whole
     * seconds.
     */
    public long startTime;
    public long endTime;
    public long duration;
    /**
     * Reset to false when capture starts. If it is true when the loop ends, onStop is reported
     * instead of converting to WAV.
     */
    public volatile boolean isStopped;

    public final void startRecording(@NotNull final String filePath, @NotNull final String fileName, @NotNull RecordCallback recordCallback) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(recordCallback, "recordCallback");
        // Waits for any earlier task to finish before the callback and flag are replaced.
        this.stopRecording();
        this.callback = recordCallback;
        // Set before submitting so the loop condition holds when the task reaches it.
        this.isRecording = true;
        this.recordTask = this.executor.submit((Runnable)(new Runnable() {
            public final void run() {
                try {
                    // Frees any AudioRecord left from a previous run before opening a new one.
                    releaseRecord();
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                            channelCount, audioFormat, bufferSize);
                    // An uninitialized recorder means the microphone could not be opened. Only
                    // onError is reported, and the finally block releases the recorder.
                    if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                        Log.e("AudioRecordUtils", "AudioRecord初始化失败");
                        callback.onError("录音初始化失败，请检查是否有占用麦克风的应用，关闭其后再重试");
                    } else {
                        // ensureFile reuses existing files; the stream below truncates the PCM
                        // file, and pcmToWav truncates the WAV file.
                        pcmFile = ensureFile(filePath, fileName + ".pcm");
                        wavFile = ensureFile(filePath, fileName + ".wav");
                        audioRecord.startRecording();
                        startTime = System.currentTimeMillis();
                        isStopped = false;
                        // If startRecording did not take effect, the recorder is still stopped and
                        // the error branch after this block reports it.
                        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                            callback.onStart(wavFile.getAbsolutePath(), fileName);
                            byte[] buffer = new byte[bufferSize];
                            // Each pass writes the bytes actually read; the loop ends when stopRecording
                            // clears isRecording or the device leaves the recording state.
                            try (FileOutputStream fileOutputStream = new FileOutputStream(pcmFile.getAbsoluteFile())) {
                                while (isRecording && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                                    // read blocks until samples arrive; zero or negative results
                                    // are not written.
                                    int read = audioRecord.read(buffer, 0, buffer.length);
                                    if (read > 0) {
                                        fileOutputStream.write(buffer, 0, read);
                                    }
                                }
                            }
                            endTime = System.currentTimeMillis();
                            if (!isStopped) {
                                // Integer division in seconds: 300999 ms gives 300 and is
                                // accepted, while 301000 ms gives 301 and fails.
                                duration = (endTime - startTime) / 1000;
                                Log.e("AudioRecordUtils", "recordLength=" + (endTime - startTime));
                                // 录音时长超过300秒视为未及时停止
                                if (duration > 300L) {
                                    callback.onError("录音出现错误(录音未及时停止)，请重试");
                                    return;
                                }

                                // The conversion also fires onFinish. Returning here still runs
                                // the finally block, which releases the recorder.
                                pcmToWav(pcmFile.getAbsolutePath(), wavFile.getAbsolutePath(), fileName);
                                return;
                            }

                            if (callback != null) {
                                callback.onStop(true, fileName);
                            }

                            isStopped = false;
                            return;
                        }

                        callback.onError("录音意外终止，请检查是否有占用麦克风的应用，关闭其后再重试");
                        releaseRecord();
                        isRecording = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("录音出现错误，请重试(异常:" + e + ")");
                } finally {
                    isRecording = false;
                    releaseRecord();
                }
            }
        }));
    }

    /**
     * Synchronized so two stop calls do not both wait on and clear the same task. future.get
     * blocks the caller until the task, including WAV conversion, has returned.
     */
    public final synchronized void stopRecording() {
        // A no-op when no recording is flagged, such as before any start.
        if (this.isRecording) {
            this.isRecording = false;
            Future future = this.recordTask;
            if (future != null) {
                try {
                    // Exceptions from the task are only logged; the reference is cleared either
                    // way.
                    future.get();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    this.recordTask = (Future)null;
                }
            }

        }
    }

    public final void writeWavHeader(FileOutputStream out, long totalAudioLength, long totalDataLength, long longSampleRate, int channels, long byteRate) throws Exception {
        // Builds a 44-byte header. The data length, total length, sample rate and byte rate are
        // each written as four bytes, lowest first, via shifts of 0, 8, 16 and 24 masked with 255.
        byte[] header = new byte[] {(byte)82, (byte)73, (byte)70, (byte)70, (byte)(totalDataLength & (long)255), (byte)(totalDataLength >> 8 & (long)255), (byte)(totalDataLength >> 16 & (long)255), (byte)(totalDataLength >> 24 & (long)255), (byte)87, (byte)65, (byte)86, (byte)69, (byte)102, (byte)109, (byte)116, (byte)32, (byte)16, (byte)0, (byte)0, (byte)0, (byte)1, (byte)0, (byte)channels, (byte)0, (byte)(longSampleRate & (long)255), (byte)(longSampleRate >> 8 & (long)255), (byte)(longSampleRate >> 16 & (long)255), (byte)(longSampleRate >> 24 & (long)255), (byte)(byteRate & (long)255), (byte)(byteRate >> 8 & (long)255), (byte)(byteRate >> 16 & (long)255), (byte)(byteRate >> 24 & (long)255), (byte)2, (byte)0, (byte)16, (byte)0, (byte)100, (byte)97, (byte)116, (byte)97, (byte)(totalAudioLength & (long)255), (byte)(totalAudioLength >> 8 & (long)255), (byte)(totalAudioLength >> 16 & (long)255), (byte)(totalAudioLength >> 24 & (long)255)};
        out.write(header, 0, header.length);
    }

    /**
     * mkdir creates only the last directory level, so the parent of dir must already exist.
     * Existing directories and files are reused as they are.
     */
    public final File ensureFile(String dir, String fileName) throws IOException {
        File file = new File(dir);
        File pathFile = new File(file, fileName);
        if (!file.exists()) {
            file.mkdir();
        }

        if (!pathFile.exists()) {
            pathFile.createNewFile();
        }

        return pathFile;
    }

    public final void pcmToWav(String inFilename, String outFilename, String fileName) throws Exception {
        int channels = this.channelCount;
        // Bytes per second for 16-bit samples: 16 * 16000 * 1 / 8 = 32000 with the constructor's
        // values.
        long byteRate = (long)(16 * this.sampleRate * channels / 8);
        byte[] data = new byte[this.bufferSize];
        // 初始化创建读取文件的类
        try (FileInputStream fileInputStream = new FileInputStream(inFilename);
             // 初始化创建写入文件的类
             FileOutputStream fileOutputStream = new FileOutputStream(outFilename)) {
            // 获取数据的长度
            long totalAudioLength = fileInputStream.getChannel().size();
            // 获取文件的总长度 = 数据的长度 + 36
            long totalDataLength = totalAudioLength + (long)36;
            // 写入输出文件头信息
            this.writeWavHeader(fileOutputStream, totalAudioLength, totalDataLength, (long)this.sampleRate, channels, byteRate);
            int read;
            while((read = fileInputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, read);
            }
        }
        // Reports the WAV path, its size in bytes and the base name, from the executor thread.
        callback.onFinish(wavFile.getAbsolutePath(),wavFile.length(),fileName);

    }

    public final void releaseRecord() {

        // Stops only if not already stopped, then releases the recorder and drops the reference,
        // so repeat calls do nothing.
        if (audioRecord != null && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
            audioRecord.stop();
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        audioRecord = null;
    }

    public AudioRecorder() {
        this.sampleRate = 16000;
        this.channelCount = 1;
        this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Computed once per instance from the fixed rate, channel value and encoding.
        this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelCount, this.audioFormat);
        ExecutorService service = Executors.newSingleThreadExecutor();
        Intrinsics.checkExpressionValueIsNotNull(service, "Executors.newSingleThreadExecutor()");
        this.executor = service;
    }

    /**
     * SingletonHolder builds the shared instance through this constructor, which delegates to the
     * no-arg one.
     */
    public AudioRecorder(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    public static final class SingletonHolder {
        @NotNull
        public final static AudioRecorder.SingletonHolder holder = new AudioRecorder.SingletonHolder();
        @NotNull
        public final static AudioRecorder instance = new AudioRecorder((DefaultConstructorMarker)null);

        @NotNull
        public final AudioRecorder getInstance() {
            return instance;
        }

    }

    public static final class Companion {
        @NotNull
        public final AudioRecorder getInstance() {
            return AudioRecorder.SingletonHolder.holder.getInstance();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
