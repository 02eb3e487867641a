/*
 * OkGo converter that reads the response body as text and deserializes it with Gson into T. T is
 * either fixed by a subclass's type argument or passed to the constructor. Its static helpers
 * status, errorEntity and typeArgument are also used by LanvifenConvert.
 */
package com.lanvifen.http.okgoclient.rx.convert;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * 用 Gson 把回复转成子类声明的类型（new JsonConvert&lt;HttpResult&lt;X&gt;&gt;() {}）。
 * <p>
 * 类型是 HttpResult 时：status 为 0 按 HttpResult&lt;X&gt; 解析；否则 data 解析成 ErrorEntity
 * （X 继承 ErrorEntity 时解析成 X），没有 data 时取回复顶层的 status/errorMsg。
 */
public class JsonConvert<T> implements Converter<T> {

    /**
     * Shared Gson instance, also used by LanvifenConvert.
     */
    static final Gson GSON = new Gson();

    /**
     * When null, the type is read from the subclass's declared type argument on each convert call.
     */
    private Type type;

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // The body is closed even when parsing throws.
        try {
            return convert(body.string());
        } finally {
            body.close();
        }
    }

    @SuppressWarnings("unchecked")
    public T convert(String json) {
        // Blank or whitespace-only text yields null rather than a Gson error.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        Type t = type != null ? type : typeArgument(getClass(), JsonConvert.class);
        if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == HttpResult.class) {
            // Expects a JSON object at the top level. An array or primitive makes getAsJsonObject
            // throw IllegalStateException, which ResultException maps to the parse message.
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            int status = status(object);
            if (status != 0) {
                Type dataType = ((ParameterizedType) t).getActualTypeArguments()[0];
                // For HttpResult<User>, {"status":3,"data":{"error_msg":"x"}} yields status 3 and
                // an ErrorEntity whose errorMsg is x, placed in the data slot by an unchecked
                // cast.
                return (T) new HttpResult<>(status, errorEntity(object, dataType));
            }
        }
        return GSON.fromJson(json, t);
    }

    static int status(JsonObject object) {
        JsonElement status = object.get("status");
        // A missing or JSON-null status counts as 0, which means success.
        return status == null || status.isJsonNull() ? 0 : status.getAsInt();
    }

    /**
     * 失败回复里的错误信息：data 是对象时取 data，否则取回复本身
     */
    static ErrorEntity errorEntity(JsonObject object, Type dataType) {
        JsonElement data = object.get("data");
        JsonElement source = data != null && data.isJsonObject() ? data : object;
        Class<?> raw = rawType(dataType);
        // A data type that subclasses ErrorEntity is used directly, so its extra fields are parsed
        // too.
        if (raw != null && ErrorEntity.class.isAssignableFrom(raw)) {
            return (ErrorEntity) GSON.fromJson(source, raw);
        }
        return GSON.fromJson(source, ErrorEntity.class);
    }

    static Class<?> rawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return null;
    }

    /**
     * 子类（匿名类或具名子类）声明给 base 的类型参数
     */
    static Type typeArgument(Class<?> cls, Class<?> base) {
        Class<?> c = cls;
        // Walks up from the concrete class to the direct subclass of base, so deeper subclass
        // chains work as long as that class declares the argument.
        while (c != null && c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        if (c == null || !(c.getGenericSuperclass() instanceof ParameterizedType)) {
            throw new IllegalStateException(cls + " must declare the type it converts to");
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
