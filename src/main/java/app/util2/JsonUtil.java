package app.util2;

import app.json.JsonUtils;

/**
 * JSON text to objects and back, with Gson (see JsonUtils).
 */
public class JsonUtil {

    public static String toJson(Object object) {
        return JsonUtils.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }
}
