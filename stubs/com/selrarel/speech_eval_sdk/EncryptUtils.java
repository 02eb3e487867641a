// Stand-in for the Selrarel speech-evaluation SDK's licence decryption (EncryptUtils), which reads the
// offline licence's deadline with the vendor's key. No licence is granted here: nothing decrypts ("").
package com.selrarel.speech_eval_sdk;

public class EncryptUtils {
    public static String decrypt(String key, String text) {
        return "";
    }
}
