/*
 * Checks TAndroidLame's WAV-to-MP3 conversion through its completion callback. The first test
 * writes a one-second stereo tone WAV by hand and converts it at 16 kHz with score 87. It then
 * decodes the result with Mp3Decoder to check its length and loudness. The second test gives a
 * missing file and expects the conversion to end without a callback.
 */
package com.lanvifen.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvifen.lanvifen_race.utils.Mp3Decoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TAndroidLameTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A scored recording (stereo 44.1 kHz WAV) is converted as JNIConvertUtil.lame2Mp3WithScore asks: an MP3 at 16 kHz that decodes back. */
    @Test
    public void recordingBecomesAnMp3ThatDecodesBack() throws Exception {
        File wav = dir.newFile("answer.wav");
        int frames = 44100;
        // DataOutputStream writes big-endian, so each number goes through reverseBytes into the
        // WAV's little-endian form. The header declares PCM format 1, 2 channels, 44100 Hz, 176400
        // bytes a second and 4-byte frames of 16-bit samples. The RIFF size is 36 plus the data
        // size.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(wav))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + frames * 4));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeInt(Integer.reverseBytes(44100));
            out.writeInt(Integer.reverseBytes(44100 * 4));
            out.writeShort(Short.reverseBytes((short) 4));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(frames * 4));
            for (int i = 0; i < frames; i++) {
                short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
                out.writeShort(Short.reverseBytes(s));
                out.writeShort(Short.reverseBytes(s));
            }
        }
        File mp3 = new File(dir.getRoot(), "mp3/answer.mp3");
        final Object[] done = new Object[2];

        new TAndroidLame((path, score) -> {
            done[0] = path;
            done[1] = score;
        }).encode(wav.getPath(), mp3.getPath(), 16000, 87);

        // Checked right after encode returns, so the callback must have run by then.
        assertEquals(mp3.getPath(), done[0]);
        assertEquals(87, done[1]);
        // one second of sound: about 16,000 samples (32,000 bytes) at 16 kHz, not silence
        Mp3Decoder decoder = new Mp3Decoder(mp3.getPath());
        byte[] buffer = new byte[4096];
        int total = 0, loud = 0, n;
        while ((n = decoder.read(buffer, buffer.length)) > 0) {
            for (int i = 0; i + 1 < n; i += 2) {
                // Rebuilds each little-endian 16-bit sample: the low byte masked to unsigned, the
                // high byte shifted with its sign.
                if (Math.abs((short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8))) > 2000) loud++;
            }
            total += n;
        }
        decoder.close();
        // One second at 16 kHz of 16-bit mono is 32,000 bytes; the upper bound leaves room for
        // padding and rules out stereo output, which would be 64,000.
        assertTrue("decoded " + total, total >= 32000 && total < 40000);
        // The sine passes 2000, a quarter of its 8000 peak, in about 84% of samples, roughly
        // 13,400 of 16,000, so 8000 leaves a margin.
        assertTrue("loud samples " + loud, loud > 8000);
    }

    /** A missing recording ends the conversion at once, with no MP3 reported. */
    @Test
    public void missingRecordingEndsTheConversionWithNoResult() throws Exception {
        final Object[] done = new Object[1];
        // Runs on a daemon thread joined for at most 20 seconds, so a conversion that never ends
        // fails the test instead of hanging the run.
        Thread conversion = new Thread(() -> new TAndroidLame((path, score) -> done[0] = path)
                .encode(new File(dir.getRoot(), "none.wav").getPath(), new File(dir.getRoot(), "none.mp3").getPath(), 16000, 87));
        conversion.setDaemon(true);
        conversion.start();
        conversion.join(20000);

        assertFalse("still converting", conversion.isAlive());
        assertNull(done[0]);
    }
}
