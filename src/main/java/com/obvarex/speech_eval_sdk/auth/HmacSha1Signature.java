/*
 * Computes an HMAC-SHA1 of data keyed by key, using the platform default charset for both strings.
 * If the Mac cannot be created or initialized, the exception is printed and null is returned
 * instead of bytes.
 */
package com.obvarex.speech_eval_sdk.auth;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Signature {

  private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
  public static byte[] calculateRFC2104HMAC(String data, String key) {
    SecretKeySpec signingKey = null;
    Mac mac = null;
    try {
      signingKey = new SecretKeySpec(key.getBytes(), HMAC_SHA1_ALGORITHM);
      mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
      mac.init(signingKey);
    } catch (NoSuchAlgorithmException | InvalidKeyException e) {
      e.printStackTrace();
    }
    if (mac != null) {
      return mac.doFinal(data.getBytes());
    }
    return null;
  }
}
