/*
 * Static JSON conversions between text and objects, all delegating to JsonUtils; the parse methods
 * are extra names that route through fromJson.
 */
package app.base.json.gson;

import app.json.JsonUtils;

/**
 * JSON text to objects and back, with Gson (see JsonUtils).
 */
public class GsonUtil {

    public static String toJson(Object object) {
        return JsonUtils.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }

    /**
     * parse, parseData, parseJson and parseObject all go through fromJson, so a change there
     * changes all four.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseData(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }
}
