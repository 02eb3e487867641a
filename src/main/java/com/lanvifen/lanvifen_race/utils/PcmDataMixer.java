/*
 * Mixes two 16-bit PCM byte streams into one by averaging each pair of samples. Bytes are read and
 * written in the byte order the caller names.
 */
package com.lanvifen.lanvifen_race.utils;

/**
 * PCM数据混合
 */
public class PcmDataMixer {

    /**
     * Mixes two 16-bit PCM buffers sample by sample. If either buffer is null the other is
     * returned as is. The shorter buffer is read as zeros past its end.
     */
    public static byte[] mix(byte[] b1, byte[] b2, boolean bigEndian) {
        if (b1 == null || b2 == null){
            return (b1 == null) ? b2 : b1;
        }
        int len1 = (b1 == null) ? 0 : b1.length;
        int len2 = (b2 == null) ? 0 : b2.length;
        int maxLen = len1;
        if (maxLen <= len2){
            maxLen = len2;
        }
        // If both inputs are empty, the result is null, not an empty array.
        if (maxLen <= 0){
            return null;
        }
        //初始化一个新数组
        byte[] result = new byte[maxLen];
        for (int i = 0; i < maxLen; i += 2) {
            short temp = mixShort(byte2Short(getByte(b1, i),getByte(b1,i+1), bigEndian),
                    byte2Short(getByte(b2, i),getByte(b2,i+1), bigEndian));
            byte[] bytes = short2Bytes(temp, bigEndian);
            result[i] = bytes[0];
            // An odd maxLen leaves the final sample with only one byte. Its missing input byte
            // reads as 0, and only the first output byte is stored.
            if (i + 1 < maxLen) {
                result[i + 1] = bytes[1];
            }
        }
        return result;
    }

    private static byte getByte(byte[] buf, int index) {
        if (buf != null) {
            if (index < buf.length) {
                return buf[index];
            }
        }
        return 0;
    }

    private static short mixShort(short b1, short b2) {
        // Halving each sample before adding keeps the sum inside the short range: 20000 and 30000
        // give 10000 + 15000 = 25000 instead of overflowing. The shift rounds toward negative, so
        // -3 becomes -2.
        return (short) ((b1 >> 1) + (b2 >> 1) & (0xffff));
    }

    private static short byte2Short(byte b1, byte b2, boolean bigEndian) {
        if (bigEndian) {
            // Example: bytes 0x01 and 0xFF read as 0x01FF (511) big-endian and as 0xFF01 (-255)
            // little-endian.
            return (short) ((((b1 << 8) & 0xff00) | (b2 & 0xff)) & (0xffff));
        } else {
            return (short) ((((b2 << 8) & 0xff00) | (b1 & 0xff)) & (0xffff));
        }
    }

    private static byte[] short2Bytes(short s, boolean bigEndian) {
        byte[] buf = new byte[2];
        if (bigEndian) {
            buf[1] = (byte) (s & 0xff);
            buf[0] = (byte) ((s >> 8) & 0xff);
        } else {
            buf[0] = (byte) (s & 0xff);
            buf[1] = (byte) ((s >> 8) & 0xff);
        }
        return buf;
    }
}
