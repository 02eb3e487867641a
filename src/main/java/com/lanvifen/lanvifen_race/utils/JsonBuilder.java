/*
 * Converts between JSON text and objects through one shared Gson instance, which is thread-safe.
 */
package com.lanvifen.lanvifen_race.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON text to objects and back (Gson).
 */
public class JsonBuilder {
    private static final Gson GSON = new Gson();

    public static <T> T toObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> toObjectArray(String json, Class<T> clazz) {
        // A parameterized List type keeps the element class, so elements come back as clazz
        // objects.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
