package com.lanvifen.lanvifen_race.utils;

import java.security.SecureRandom;

import app.util2.FileUtil2;

/**
 * Text checks, the local file name under which a media url is kept (the app's one naming rule,
 * FileUtil2.getUrlFileName), a colour as hex, and the one-time key (SHK) with which the server
 * encrypts the upload credentials it sends back.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String convertAudioUrlToFileName(String url) {
        return FileUtil2.getUrlFileName(url);
    }

    /** The int as lower-case hex without leading zeros: 0xFF3366 gives "ff3366". */
    public static String intToHex(int value) {
        return Integer.toHexString(value);
    }

    /**
     * A new random key of 32 hex characters, sent with a request for upload credentials; the
     * reply is encrypted with the key getChar16 makes of it. timeOut, the lifetime asked for, does
     * not enter the key.
     */
    public static String generatingSHK(String timeOut) {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The AES key of an SHK: its first 16 characters, padded with '0' where it is shorter. */
    public static String getChar16(String shk) {
        StringBuilder sb = new StringBuilder(shk == null ? "" : shk);
        while (sb.length() < 16) {
            sb.append('0');
        }
        return sb.substring(0, 16);
    }
}
