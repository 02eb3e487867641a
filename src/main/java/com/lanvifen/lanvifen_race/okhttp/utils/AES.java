package com.lanvifen.lanvifen_race.okhttp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The storage account the server sends is AES (ECB, PKCS5 padding) under a 16-character key, Base64 encoded.
 */
public class AES {

    public static String Decrypt(String src, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
