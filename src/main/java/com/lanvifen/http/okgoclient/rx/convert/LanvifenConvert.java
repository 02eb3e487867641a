/*
 * Abstract OkGo converter for envelopes of status plus data. It reads the body as text and throws
 * FailedException carrying an ErrorEntity when status is non-zero. Otherwise it returns data
 * converted to the type that a subclass declares, using JsonConvert's shared helpers and Gson
 * instance.
 */
package com.lanvifen.http.okgoclient.rx.convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.httpplus.observer.FailedException;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * 解析 {"status":0,"data":...}：status 为 0 时返回 data（按子类声明的类型，String 得到 data 的文本，Void 得到 null）；
 * 否则抛出带 ErrorEntity 的 FailedException，由 RxObserver.onFailed 收到
 */
public abstract class LanvifenConvert<T> implements Converter<T> {

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return convert(body.string());
        } finally {
            body.close();
        }
    }

    @SuppressWarnings("unchecked")
    public T convert(String json) throws FailedException {
        // Non-object JSON throws IllegalStateException here, before the status is checked.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        Type type = JsonConvert.typeArgument(getClass(), LanvifenConvert.class);
        if (JsonConvert.status(object) != 0) {
            // The error entity comes from data when data is an object, and from the top-level
            // fields otherwise.
            throw new FailedException(JsonConvert.errorEntity(object, ErrorEntity.class));
        }
        JsonElement data = object.get("data");
        if (type == Void.class) {
            return null;
        }
        if (type == String.class) {
            if (data == null || data.isJsonNull()) {
                // When data is missing or null, a String result is the whole response text; for
                // example, {"status":0} is returned unchanged.
                return (T) json;
            }
            // A primitive gives its plain text without quotes, e.g. "abc" gives abc and 12 gives
            // 12; objects and arrays give their JSON text.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return JsonConvert.GSON.fromJson(data, type);
    }
}
