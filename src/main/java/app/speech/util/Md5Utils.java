/*
 * Hashes the text's UTF-8 bytes with MD5; a null text or a failed hash gives an empty string.
 */
package app.speech.util;

import java.security.MessageDigest;

/**
 * MD5 of a text as 32 lower-case hex digits.
 */
public class Md5Utils {
    public static String c(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask prints byte -1 as ff, not as a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
