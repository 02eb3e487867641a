// Stand-in for TAndroidLame's WaveReader (com.naman14.androidlame): reads a PCM WAV file's format and its
// 16-bit samples.
package com.naman14.androidlame;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WaveReader {
    private final File file;
    private DataInputStream in;
    private int sampleRate;
    private int channels;

    public WaveReader(File file) {
        this.file = file;
    }

    /** Opens the file and reads its header up to the start of the samples. */
    public void openWave() throws IOException {
        in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        byte[] tag = new byte[4];
        in.readFully(tag);
        if (!"RIFF".equals(new String(tag, "US-ASCII"))) {
            throw new IOException("not a RIFF file: " + file);
        }
        readIntLE();
        in.readFully(tag);
        if (!"WAVE".equals(new String(tag, "US-ASCII"))) {
            throw new IOException("not a WAVE file: " + file);
        }
        while (true) {
            in.readFully(tag);
            int size = readIntLE();
            String chunk = new String(tag, "US-ASCII");
            if ("fmt ".equals(chunk)) {
                readShortLE();
                channels = readShortLE();
                sampleRate = readIntLE();
                in.skipBytes(size - 8);
            } else if ("data".equals(chunk)) {
                return;
            } else {
                in.skipBytes(size);
            }
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Reads up to numSamples mono samples; the count read, or -1 at the end. */
    public int read(short[] dst, int numSamples) throws IOException {
        int n = 0;
        try {
            while (n < numSamples) {
                dst[n] = (short) readShortLE();
                n++;
            }
        } catch (EOFException e) {
            // the end of the samples
        }
        return n == 0 ? -1 : n;
    }

    /** Reads up to numSamples interleaved stereo frames into left and right; the count read, or -1 at the end. */
    public int read(short[] left, short[] right, int numSamples) throws IOException {
        int n = 0;
        try {
            while (n < numSamples) {
                short l = (short) readShortLE();
                short r = (short) readShortLE();
                left[n] = l;
                right[n] = r;
                n++;
            }
        } catch (EOFException e) {
            // the end of the samples
        }
        return n == 0 ? -1 : n;
    }

    /** Closes the file. */
    public void closeWaveFile() throws IOException {
        if (in != null) {
            in.close();
        }
    }

    private int readShortLE() throws IOException {
        int lo = in.readUnsignedByte();
        int hi = in.readUnsignedByte();
        return (short) (lo | (hi << 8));
    }

    private int readIntLE() throws IOException {
        int b0 = in.readUnsignedByte();
        int b1 = in.readUnsignedByte();
        int b2 = in.readUnsignedByte();
        int b3 = in.readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }
}
