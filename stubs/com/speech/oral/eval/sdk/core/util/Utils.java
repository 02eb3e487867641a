// Stand-in for the speech evaluation SDK core's Utils (the SDK is not rebuilt here): the one helper its handlers
// call, a one-entry map of an event's value.
package com.speech.oral.eval.sdk.core.util;

import java.util.HashMap;

public class Utils {
    public static HashMap<String, Object> toMap(Object value, String key) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
