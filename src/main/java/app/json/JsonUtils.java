/*
 * Wraps one shared Gson instance that turns objects into JSON text and JSON text into objects or
 * ArrayLists. The many same-shaped readers are aliases: each class-based object reader calls
 * fromJson(String, Class), and each list reader calls fromJsonList, so they behave alike. Only
 * fromJsonSafe catches parse failures. Every other method lets Gson's exceptions reach the caller.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * JSON text to objects and back, with Gson.
 */
public class JsonUtils {

    /**
     * One Gson instance is shared by every call. Gson instances can be used from several threads
     * at once.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Writes the object as JSON text. */
    public static String save(Object object) {
        return toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        return GSON.fromJson(json, type);
    }

    /** Null where the text is not JSON of that class. */
    public static <T> T fromJsonSafe(String json, Class<T> clazz) {
        // Any RuntimeException, such as Gson's exception for malformed text, becomes null. A null
        // result can therefore mean either bad input or text that Gson reads as null.
        try {
            return fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseBean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        // The TypeToken builds the type ArrayList<clazz> at run time, so Gson fills the list with
        // clazz objects rather than its default maps. The unchecked cast matches that type.
        return (ArrayList<T>) GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static <T> ArrayList<T> parseArray(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static <T> ArrayList<T> jsonToList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static <T> ArrayList<T> toList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }
}
