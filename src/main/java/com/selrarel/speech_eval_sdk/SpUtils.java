/*
 * Static helpers over one private SharedPreferences file holding string and long values; callers
 * build keys from the prefixes declared here, for example KEY_TOKEN followed by an app id.
 */
package com.selrarel.speech_eval_sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    public static final String KEY_TOKEN = "soe-token-";
    public static final String KEY_TOKEN_JSON = "soe-token-json-";
    public static final String KEY_ONLINE_AUTH = "online-auth-v2-";
    public static final String KEY_OFFLINE_START_TIME = "soe-offline-start-time";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("hy-soe-sdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns an empty string, never null, when the key is absent.
        return getSp(context).getString(key, "");
    }

    public static void save(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(key, value);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following read already sees the value.
        editor.apply();

    }

    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0);
    }

    public static void save(Context context, String key, long value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putLong(key, value);
        editor.apply();

    }
}
