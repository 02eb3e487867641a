/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and returns it as Base64, using a key
 * forced to exactly 16 characters.
 */
package app.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    public static String encrypt(String src, String pwd) {
        String encryptStr = null;
        try {
            String bstr = buildKey(pwd);
            // getBytes() uses the platform default charset; 16 single-byte characters give a
            // 128-bit key.
            SecretKeySpec aesSecrt = new SecretKeySpec(bstr.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesSecrt);
            byte[] result = cipher.doFinal(src.getBytes());
            encryptStr = Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptStr;
    }

    // 不足16位时用默认字符补齐，超出时截取前16位
    public static String buildKey(String key) {
        String padding = "1234567890123456";
        try {
            // Appending the padding makes the string at least 16 characters long before the cut.
            // For example, "abc" becomes "abc1234567890123", and a null key becomes
            // "null123456789012".
            return (key + padding).substring(0, 16);
        } catch (Exception e) {
            return padding;
        }
    }
}
