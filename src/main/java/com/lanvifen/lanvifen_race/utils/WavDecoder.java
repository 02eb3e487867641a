/*
 * Positions a WAV file's stream at the first byte of its data chunk, so read returns raw PCM
 * bytes. The constructor skips the 12-byte RIFF header, then walks the chunks by their
 * little-endian sizes until it finds the data chunk. A short header, a missing data chunk or an
 * I/O error closes the file.
 */
package com.lanvifen.lanvifen_race.utils;

import java.io.IOException;

/**
 * Reads the PCM samples of a WAV file: the RIFF header and the chunks before "data" are skipped.
 */
public class WavDecoder extends BaseDecoder {

    public WavDecoder(String filePath) {
        super(filePath);
        if (mFile == null) return;
        try {
            byte[] header = new byte[12];
            if (mFile.read(header) < 12) {
                close();
                return;
            }
            byte[] chunk = new byte[8];
            while (mFile.read(chunk) == 8) {
                // The chunk size is the 4 bytes after the id, little-endian: bytes 10 00 00 00
                // give 16.
                long size = (chunk[4] & 0xFFL) | (chunk[5] & 0xFFL) << 8 | (chunk[6] & 0xFFL) << 16 | (chunk[7] & 0xFFL) << 24;
                if (chunk[0] == 'd' && chunk[1] == 'a' && chunk[2] == 't' && chunk[3] == 'a') {
                    return;
                }
                // Chunks are padded to an even length, so an odd size skips one extra byte.
                mFile.skip(size + (size & 1));
            }
            close();
        } catch (IOException e) {
            e.printStackTrace();
            close();
        }
    }

    @Override
    public int read(byte[] buffer, int size) {
        if (mFile == null) return 0;
        try {
            // End of stream (-1) is reported as 0 bytes.
            return Math.max(mFile.read(buffer, 0, size), 0);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
