/*
 * Decrypts Base64 text with AES in CBC mode, where the decoded bytes are a 16-byte IV followed by
 * the encrypted data. Returns the plaintext, or an empty string on any failure.
 */
package app.util2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    public static String decryptAes(String content, String secretKey) {

        try {
            // The key must be exactly 16 characters, and its UTF-8 bytes form the AES key; for
            // ASCII text that is a 128-bit key.
            if (null == secretKey || secretKey.length() != 16) return "";

            Cipher cipher;

            byte[] cipherText = Base64.decode(content.getBytes("UTF-8"), Base64.DEFAULT);

            // 密文前16字节为IV，其余为加密数据
            byte[] iv = new byte[16];
            // Input that decodes to fewer than 16 bytes makes this size negative. That exception
            // is caught and "" is returned, the same as for a wrong key or bad padding.
            byte[] c = new byte[cipherText.length - iv.length];

            System.arraycopy(cipherText, 0, iv, 0, iv.length);
            System.arraycopy(cipherText, iv.length, c, 0, c.length);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            SecretKeySpec spec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
            cipher.init(Cipher.DECRYPT_MODE, spec, ivParameterSpec);
            byte[] ret = cipher.doFinal(c);
            return new String(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
