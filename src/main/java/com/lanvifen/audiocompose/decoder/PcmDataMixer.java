/*
 * Mixes two buffers of 16-bit PCM samples. Each byte pair is decoded into a short, the two samples
 * are halved and added, and the result is encoded back in the same byte order. When one buffer is
 * longer, the shorter one is padded with zero bytes, so the output length equals the longer input.
 */
package com.lanvifen.audiocompose.decoder;

/**
 * 用于混合两段pcm音频数据
 */
public class PcmDataMixer {

    /**
     * 混合两段PCM数据, bigEnding: 是否大端序存储
     */
    public static byte[] mix(byte[] data1, byte[] data2, boolean bigEnding) {
        // If either input is null, the other is returned unchanged without halving, so a single
        // stream keeps its full volume.
        if (data1 != null && data2 != null) {
            int n = (data1 == null ? 0 : data1.length);
            int m = (data2 == null ? 0 : data2.length);
            int max = (n > m ? n : m);
            if (max <= 0) {
                return null;
            } else {
                byte[] dest = new byte[max];
                // Steps one sample (two bytes) at a time; for an odd max such as 3, the last pass
                // at i=2 writes only dest[2].
                for (int i = 0; i < max; i += 2) {
                    byte a1 = getByte(data1, i);
                    byte a2 = getByte(data1, i + 1);
                    short short1 = byte2Short(a1, a2, bigEnding);
                    byte b1 = getByte(data2, i);
                    byte b2 = getByte(data2, i + 1);
                    short short2 = byte2Short(b1, b2, bigEnding);
                    short mixed = mixShort(short1, short2);
                    byte[] mixedBytes = short2Bytes(mixed, bigEnding);
                    dest[i] = mixedBytes[0];
                    if (i + 1 < max) {
                        dest[i + 1] = mixedBytes[1];
                    }
                }

                return dest;
            }
        } else {
            return data1 == null ? data2 : data1;
        }
    }

    /**
     * 取字节, data为空或越界时, 返回0
     */
    private static byte getByte(byte[] data, int index) {
        if (data == null) {
            return 0;
        } else {
            return index >= data.length ? 0 : data[index];
        }
    }

    /**
     * byte转short, hi、lo依次为数据中的前后两个字节
     * bigEnding-true: hi为高8位, lo为低8位
     * bigEnding-false: hi为低8位, lo为高8位
     */
    private static short byte2Short(byte hi, byte lo, boolean bigEnding) {
        short ret = 0x0;
        if (bigEnding) {
            ret = (short) (((int) hi << 8) & 0xFF00 | ((int) lo) & 0xFF);
        } else {
            // In little-endian order the first byte is the low one, so hi=0x34 and lo=0x12 give
            // 0x1234.
            ret =
                    (short) (((int) hi) & 0xFF | (((int) lo) << 8) & 0xFF00);
        }
        return (short) (ret & 0xFFFF);
    }

    /**
     * 混合两个short, 两个分别右移1位后再相加
     */
    private static short mixShort(short a, short b) {
        // Each halved sample lies in -16384..16383, so the sum stays within short range. For
        // example, 1000 and 3000 mix to 500+1500=2000, and 32767 mixed with itself gives 32766.
        short ret = 0;
        ret = (short) ((a >> 1) + (b >> 1));
        return (short) (ret & 0xFFFF);
    }

    /**
     * short转byte[]
     */
    private static byte[] short2Bytes(short val, boolean bigEnding) {
        byte[] ret = new byte[2];
        if (bigEnding) {
            // Masking with 0xFF before the cast keeps one byte each; big-endian order stores the
            // high byte first.
            ret[1] = (byte) (val & 0xFF);
            ret[0] = (byte) ((val >> 8) & 0xFF);
        } else {
            ret[0] = (byte) (val & 0xFF);
            ret[1] = (byte) ((val >> 8) & 0xFF);
        }
        return ret;
    }
}
