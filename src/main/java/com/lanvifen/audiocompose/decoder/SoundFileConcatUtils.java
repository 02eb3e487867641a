package com.lanvifen.audiocompose.decoder;

import com.lanvifen.lanvifen_race.utils.AudioFragment;
import com.lanvifen.lanvifen_race.utils.BaseDecoder;
import com.lanvifen.lanvifen_race.utils.SoundFormatDetector;
import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Lays recorded fragments over a background track and writes the result as MP3. The decoders
 * give 16 kHz mono 16-bit PCM, so one millisecond is 32 bytes.
 */
public class SoundFileConcatUtils {

    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;

    /**
     * @param bigEndian byte order of the decoded samples
     * @param fragments recordings, each mixed in at its position (ms) for its duration (ms, -1: all of it)
     * @param bgPath    background track
     * @param outPath   MP3 file written
     * @return whether an MP3 was written
     */
    public static boolean concat(boolean bigEndian, List<AudioFragment> fragments, String bgPath, String outPath) {
        byte[] pcm = decode(bgPath);
        if (pcm == null) return false;
        if (fragments != null) {
            for (AudioFragment fragment : fragments) {
                byte[] record = decode(fragment.mFile);
                if (record == null) continue;
                int length = fragment.mDuration < 0 ? record.length : Math.min(record.length, fragment.mDuration * BYTES_PER_MS);
                int offset = fragment.mPosition * BYTES_PER_MS;
                if (offset + length > pcm.length) {
                    byte[] longer = new byte[offset + length];
                    System.arraycopy(pcm, 0, longer, 0, pcm.length);
                    pcm = longer;
                }
                byte[] under = new byte[length];
                byte[] over = new byte[length];
                System.arraycopy(pcm, offset, under, 0, length);
                System.arraycopy(record, 0, over, 0, length);
                byte[] mixed = PcmDataMixer.mix(under, over, bigEndian);
                if (mixed != null) System.arraycopy(mixed, 0, pcm, offset, length);
            }
        }
        return encodeMp3(pcm, bigEndian, outPath);
    }

    private static byte[] decode(String path) {
        if (path == null || !new File(path).isFile()) return null;
        BaseDecoder decoder = SoundFormatDetector.getDecoder(path);
        if (decoder.isEmpty()) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = decoder.read(buffer, buffer.length)) > 0) {
            out.write(buffer, 0, read);
        }
        decoder.close();
        return out.toByteArray();
    }

    private static boolean encodeMp3(byte[] pcm, boolean bigEndian, String outPath) {
        AndroidLame lame = new LameBuilder().setInSampleRate(SAMPLE_RATE).setOutChannels(1)
                .setOutBitrate(64).setOutSampleRate(SAMPLE_RATE).setQuality(5).build();
        short[] samples = new short[pcm.length / 2];
        for (int i = 0; i < samples.length; i++) {
            int hi = bigEndian ? pcm[2 * i] : pcm[2 * i + 1];
            int lo = bigEndian ? pcm[2 * i + 1] : pcm[2 * i];
            samples[i] = (short) ((hi << 8) | (lo & 0xFF));
        }
        byte[] mp3 = new byte[(int) (1.25 * samples.length) + 7200];
        File out = new File(outPath);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        int written = 0;
        try (FileOutputStream stream = new FileOutputStream(out)) {
            int n = lame.encode(samples, samples, samples.length, mp3);
            if (n > 0) stream.write(mp3, 0, n);
            written += Math.max(n, 0);
            n = lame.flush(mp3);
            if (n > 0) stream.write(mp3, 0, n);
            written += Math.max(n, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            lame.close();
        }
        return written > 0;
    }
}
