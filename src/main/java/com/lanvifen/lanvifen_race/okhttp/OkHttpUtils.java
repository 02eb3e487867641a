/*
 * Provides a single shared OkHttpClient and a RequestBuilder that collects headers, params, files,
 * url and id. build() turns them into an OkHttp Request wrapped in a RequestCall that carries the
 * id. A GET puts params in the query string. A POST sends a url-encoded form, or a multipart form
 * when files were added. runOnMain is how callback code gets back onto the UI thread.
 */
package com.lanvifen.lanvifen_race.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.lanvifen.lanvifen_race.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The race module's HTTP client: get() / post() build a request (headers, url, id, params, files) on OkHttp, and
 * build() gives the RequestCall that runs it; the callbacks come back on the main thread.
 */
public class OkHttpUtils {
    /**
     * volatile together with the double-checked lock makes sure that only one client is built and
     * that other threads see it fully built. Every request shares its 15 s connect timeout and its
     * 30 s read and write timeouts.
     */
    private static volatile OkHttpClient sClient;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static OkHttpClient getClient() {
        if (sClient == null) {
            synchronized (OkHttpUtils.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sClient;
    }

    /**
     * Runs inline when already on the main thread, otherwise queues the task, so it may run after
     * the caller returns.
     */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean mPost;
        private String mUrl;
        private int mId;
        /**
         * Insertion-ordered maps keep headers and params in call order. A later putAll with the
         * same key overwrites the earlier value.
         */
        private final Map<String, String> mHeaders = new LinkedHashMap<>();
        private final Map<String, String> mParams = new LinkedHashMap<>();
        /**
         * Each entry is {field name, file name, File}, and build() reads them back by cast in that
         * order.
         */
        private final List<Object[]> mFiles = new ArrayList<>();

        RequestBuilder(boolean post) {
            mPost = post;
        }

        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestBuilder id(int id) {
            mId = id;
            return this;
        }

        public RequestBuilder headers(Map<String, String> headers) {
            if (headers != null) mHeaders.putAll(headers);
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            if (params != null) mParams.putAll(params);
            return this;
        }

        /**
         * A file sent as the multipart field key (post only).
         */
        public RequestBuilder addFile(String key, String fileName, File file) {
            // Files are used only by a POST; a GET built with files ignores them.
            mFiles.add(new Object[]{key, fileName, file});
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder();
            for (Map.Entry<String, String> e : mHeaders.entrySet()) {
                // Entries with a null key or value are skipped; header() replaces any earlier
                // value with the same name.
                if (e.getKey() != null && e.getValue() != null) builder.header(e.getKey(), e.getValue());
            }
            if (mPost) {
                RequestBody body;
                // Without files the body is url-encoded. With files it becomes multipart, with
                // params as text fields followed by each file as an application/octet-stream part.
                if (mFiles.isEmpty()) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> e : mParams.entrySet()) {
                        // Null param values are dropped in every branch rather than sent empty.
                        if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                    }
                    body = form.build();
                } else {
                    MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, String> e : mParams.entrySet()) {
                        if (e.getValue() != null) multi.addFormDataPart(e.getKey(), e.getValue());
                    }
                    for (Object[] f : mFiles) {
                        multi.addFormDataPart((String) f[0], (String) f[1],
                                RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
                    }
                    body = multi.build();
                }
                builder.url(mUrl).post(body);
            } else {
                // HttpUrl.get throws IllegalArgumentException for a url it cannot parse, so a bad
                // GET url fails here in build.
                HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
                for (Map.Entry<String, String> e : mParams.entrySet()) {
                    if (e.getValue() != null) url.addQueryParameter(e.getKey(), e.getValue());
                }
                builder.url(url.build()).get();
            }
            // The id travels with the call so that every callback can report which request it
            // belongs to.
            return new RequestCall(builder.build(), mId);
        }
    }
}
