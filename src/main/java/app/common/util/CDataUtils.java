package app.common.util;

import org.json.JSONObject;

import lib.common.util.ScoreUtil;

/**
 * Reads a field of a JSON text, and a number from text.
 */
public class CDataUtils {

    /** The named field of the JSON object text, or "" where the text or the field is missing. */
    public static String getJsonString(String json, String key) {
        if (json == null || json.isEmpty()) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static int toInt(Object value, int defaultValue) {
        return ScoreUtil.toInt(value, defaultValue);
    }
}
