package com.selrarel.speech_eval_sdk;

import org.json.JSONObject;

/**
 * A field of a JSON object text: 0 or "" where the text or the field is missing.
 */
public class JSONUtils {
    public static int getInt(String json, String key) {
        try {
            return new JSONObject(json).optInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getString(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
