package com.lanvifen.ekwplugins.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * CRC-64/ECMA-182 of a file, as the storage server gives it (x-cos-hash-crc64ecma: unsigned decimal).
 */
public class CRCUtils {
    private static final long POLY = 0xC96C5795D7870F42L; // ECMA-182, reflected
    private static final long[] TABLE = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long crc = i;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ POLY : crc >>> 1;
            }
            TABLE[i] = crc;
        }
    }

    public static long getCRC64(InputStream in) throws IOException {
        long crc = -1L;
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            for (int i = 0; i < n; i++) {
                crc = TABLE[(int) ((crc ^ buf[i]) & 0xff)] ^ (crc >>> 8);
            }
        }
        return ~crc;
    }

    /**
     * @return the CRC as an unsigned decimal, or null when the file can't be read
     */
    public static String getCRC64String(File file) {
        if (file == null || !file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            return Long.toUnsignedString(getCRC64(in));
        } catch (IOException e) {
            return null;
        }
    }
}
