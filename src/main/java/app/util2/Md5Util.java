/*
 * Returns the lowercase hex MD5 of a string's bytes in the platform default charset, or "" if MD5
 * is unavailable.
 */
package app.util2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        StringBuffer hex = new StringBuffer();
        for (byte aHash : hash) {
            // Bytes below 0x10 get a leading zero, so 0x0a becomes "0a" and the result is always
            // 32 characters.
            if ((0xFF & aHash) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(0xFF & aHash));
        }
        return hex.toString();
    }
}
