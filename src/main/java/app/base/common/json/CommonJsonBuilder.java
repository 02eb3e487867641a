/*
 * Static JSON conversions to objects, typed lists and back, each handed straight to JsonUtils.
 */
package app.base.common.json;

import java.util.ArrayList;

import app.json.JsonUtils;

/**
 * JSON text to objects and back, with Gson (see JsonUtils).
 */
public class CommonJsonBuilder {

    public static String toJson(Object object) {
        return JsonUtils.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return JsonUtils.fromJson(json, clazz);
    }

    /**
     * A second name for toObject, with the same result.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return toObject(json, clazz);
    }

    /**
     * Gives an ArrayList whose elements are decoded as clazz.
     */
    public static <T> ArrayList<T> toList(String json, Class<T> clazz) {
        return JsonUtils.fromJsonList(json, clazz);
    }
}
