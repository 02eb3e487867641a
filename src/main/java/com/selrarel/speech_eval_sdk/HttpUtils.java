/*
 * Builds a POST whose body is the JSON text typed as UTF-8 JSON, copies each header entry onto it
 * and enqueues it on one shared OkHttpClient, so the callback runs asynchronously.
 */
package com.selrarel.speech_eval_sdk;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts a JSON text (with optional headers) and hands the answer to the OkHttp callback.
 */
public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static void postJson(String url, String json, Map<String, String> headers, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // header replaces any earlier value of the same name rather than adding a second
                // one.
                builder.header(e.getKey(), e.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(callback);
    }
}
