// Stand-in for TAndroidLame's AndroidLame (com.naman14.androidlame), the native LAME MP3 encoder: it hands on to
// the served pure-Java LAME (de.sciss.jump3r), set up from the LameBuilder's settings.
package com.naman14.androidlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

public class AndroidLame {
    private final LameEncoder encoder;
    private final int channels;

    AndroidLame(LameBuilder builder) {
        channels = builder.outChannels;
        Map<String, Object> settings = new HashMap<>();
        settings.put(LameEncoder.P_BITRATE, builder.outBitrate);
        settings.put(LameEncoder.P_QUALITY, builder.quality);
        settings.put(LameEncoder.P_VBR, false);
        // no output rate set: the encoder picks one from the input's
        float outRate = builder.outSampleRate > 0 ? builder.outSampleRate : AudioSystem.NOT_SPECIFIED;
        encoder = new LameEncoder(new AudioFormat(builder.inSampleRate, 16, channels, true, false),
                new AudioFormat(LameEncoder.MPEG1L3, outRate, AudioSystem.NOT_SPECIFIED, channels,
                        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false, settings));
    }

    /** Encodes the samples (only bufferLeft for one channel) into mp3buf; the number of bytes written. */
    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channels * 2];
        int i = 0;
        for (int n = 0; n < samples; n++) {
            i = putSample(pcm, i, bufferLeft[n]);
            if (channels == 2) i = putSample(pcm, i, bufferRight[n]);
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    /** Writes what is left of the stream into mp3buf; the number of bytes written. */
    public int flush(byte[] mp3buf) {
        int n = encoder.encodeFinish(mp3buf);
        encoder.close();
        return n;
    }

    /** Frees the encoder. */
    public void close() {
        encoder.close();
    }

    private static int putSample(byte[] pcm, int i, short sample) {
        pcm[i] = (byte) sample;
        pcm[i + 1] = (byte) (sample >> 8);
        return i + 2;
    }
}
