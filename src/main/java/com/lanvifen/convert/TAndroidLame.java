package com.lanvifen.convert;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;
import com.naman14.androidlame.WaveReader;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TAndroidLame {
    public interface Callback {
        void complete(String result, int score);
    }

    private Callback callback;

    public TAndroidLame(Callback callback) {
        this.callback = callback;
    }

    public WaveReader waveReader;

    /**
     * The callback fires only after the final step completes and the stream closes without
     * error.
     */
    public void encode(final String wavPath, final String mp3Path, int mapiSpeed, final int score) {
        //源wav文件
        File myRaw = new File(wavPath);
        //输出的mp3文件
        File myMp3 = new File(mp3Path);
        waveReader = new WaveReader(myRaw);

        try {
            // A failure here is printed and reported, and ends the conversion.
            waveReader.openWave();
        } catch (IOException e) {
            e.printStackTrace();
            processException(e);
            return;
        }
        LameBuilder builder = new LameBuilder();
        builder.setInSampleRate(waveReader.getSampleRate());
        builder.setOutChannels(waveReader.getChannels());
        builder.setOutBitrate(64);
        builder.setOutSampleRate(mapiSpeed);
        builder.setQuality(5);

        AndroidLame androidLame = builder.build();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(checkFile(myMp3));
        } catch (final Exception e) {
            // A failure to open is reported to the crash service rather than thrown.
            processException(e);
            release(androidLame, null);
            return;
        }

        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, OUTPUT_STREAM_BUFFER);

        short[] buffer = new short[OUTPUT_STREAM_BUFFER];
        short[] bufferRight = new short[OUTPUT_STREAM_BUFFER];
        byte[] mp3buf = new byte[OUTPUT_STREAM_BUFFER];
        int numberRead = 0;
        int encRet = 0;
        int num_channel = waveReader.getChannels();
        while (true) {
            try {
                while (true) {
                    // Two channels are read into separate left and right buffers. Otherwise the
                    // single buffer is passed as both channel arguments.
                    if (num_channel == 2) {
                        numberRead = waveReader.read(buffer, bufferRight, OUTPUT_STREAM_BUFFER);
                        // A read returning zero or less ends this loop and moves on to the final
                        // step.
                        if (numberRead <= 0) {
                            break;
                        }
                        encRet = androidLame.encode(buffer, bufferRight, numberRead, mp3buf);
                    } else {
                        numberRead = waveReader.read(buffer, OUTPUT_STREAM_BUFFER);
                        if (numberRead <= 0) {
                            break;
                        }
                        encRet = androidLame.encode(buffer, buffer, numberRead, mp3buf);
                    }
                    // Only a positive result is written, and it bounds how many bytes of mp3buf
                    // are taken.
                    if (encRet > 0) {
                        try {
                            bufferedOutputStream.write(mp3buf, 0, encRet);
                        } catch (final IOException e) {
                            processException(e);
                        }
                    }
                }
            } catch (Exception e) {
                // 出错后上报并停止转换
                processException(e);
                release(androidLame, bufferedOutputStream);
                return;
            }
            // This runs once, after reading ends, and is where the stream is closed on success.
            encRet = androidLame.flush(mp3buf);
            try {
                if (encRet > 0) {
                    bufferedOutputStream.write(mp3buf, 0, encRet);
                }
                bufferedOutputStream.close();
                callback.complete(mp3Path, score);
            } catch (final IOException e) {
                processException(e);
            }
            release(androidLame, bufferedOutputStream);
            // This ends the outer loop on the first pass that reaches it.
            return;
        }
    }


    /**
     * Used for all three arrays and the stream buffer: 8 * 1024 = 8192.
     */
    private static final int OUTPUT_STREAM_BUFFER = 8 * 1024;

    private void release(AndroidLame androidLame, OutputStream out) {
        androidLame.close();
        try {
            waveReader.closeWaveFile();
        } catch (Exception e) {
            processException(e);
        }
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                processException(e);
            }
        }
    }

    /**
     * Check, that the file exists and if the file does not exists, then the file is created. If the file exists,
     * but it is not a file, it is deleted and created again. The base directories will be created in case they are not exists.
     *
     * @param file the file to check
     * @return the checked file.
     */
    private File checkFile(File file) throws IOException {
        // An existing regular file is returned as is. Opening it with FileOutputStream then
        // truncates its contents.
        if (file.exists()) {
            if (!file.isFile()) {
                file.delete();
            } else {
                return file;
            }

        } else {

            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                // base directories not exists, then create the base dirs!
                parentDir.mkdirs();
            }
        }
        file.createNewFile();
        return file;
    }

    /**
     * 上报捕获的异常
     */
    private void processException(final Exception e) {
        CrashReport.postCatchedException(e);
    }
}
