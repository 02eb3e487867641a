/*
 * Turns a Base64 X.509 key into an RSA PublicKey and encrypts bytes with it block by block;
 * getPublicKey returns null on any failure and encrypt returns null for a null key, so a bad key
 * string shows up as a null ciphertext rather than an exception.
 */
package login.store.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（给其他应用读取的登录信息用）
 */
public class NextSentenceFragment {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Base64 编码的 X.509 公钥
     */
    public static PublicKey getPublicKey(String base64Key) {
        try {
            byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按密钥长度分段加密，结果 Base64 编码；失败时返回 null
     */
    public static String encrypt(byte[] data, PublicKey publicKey) {
        if (data == null || publicKey == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int keyBytes = ((java.security.interfaces.RSAKey) publicKey).getModulus().bitLength() / 8;
            // PKCS#1 v1.5 padding takes 11 bytes per block, so a 2048-bit key (256 bytes) encrypts
            // at most 245 bytes per block: 500 bytes go as 245, 245 and 10, giving three 256-byte
            // blocks joined before Base64; a key that is not an RSAKey throws and ends in null.
            int block = keyBytes - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
