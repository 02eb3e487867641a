/*
 * Builds an OkHttpClient from a Config, installs it into the global OkGo instance with the
 * configured retry count, and records both in ConfigManager. The Config supplies one timeout for
 * connect, read and write, optional custom TLS trust and hostname checks, and optional request
 * logging. The get, post and download methods create requests through RxHttp or RxHttps, which add
 * the common parameters. fill then merges the caller's tag, headers and parameters, and OkGo's
 * callbacks are translated into CallBack or ProgressCallBack calls. Failures arrive as
 * ResultException, so callers receive its toast code.
 */
package com.lanvifen.http.okgoclient;

import android.app.Application;
import android.util.Log;

import com.lanvifen.http.common.Config;
import com.lanvifen.http.common.interfaces.CallBack;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.RxHttp;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 按 Config 配置 OkGo（超时、重试次数、https、日志），并用它发送请求
 */
public class OkGoWrapper {

    private static final String TAG = "OkGoWrapper";

    private final Config config;

    /**
     * Order matters here. Requests built through RxHttp read the Config from ConfigManager and
     * throw IllegalStateException until this constructor has filled it.
     */
    public OkGoWrapper(Application application, Config config) {
        this.config = config;
        OkHttpClient client = buildClient(config);
        OkGo.getInstance().init(application)
                .setOkHttpClient(client)
                .setRetryCount(config.getRetryCount());
        ConfigManager.getInstance().init(config, client);
    }

    /**
     * Static, so a client can be built from a Config without touching OkGo. Every timeout uses the
     * same value and unit: for example, 15 SECONDS applies to connect, read and write alike.
     */
    static OkHttpClient buildClient(Config config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.getTimeout(), config.getTimeUnit())
                .readTimeout(config.getTimeout(), config.getTimeUnit())
                .writeTimeout(config.getTimeout(), config.getTimeUnit());
        // 跳过 https 验证只跳过自定义的证书和主机名检测：系统默认的校验仍然生效
        if (!config.isEnableSkipHttps()) {
            if (config.getHttpsChecker() != null) {
                // The checker is both the trust manager inside the SSLContext and the one handed
                // to OkHttp alongside the socket factory.
                builder.sslSocketFactory(sslContext(config.getHttpsChecker()).getSocketFactory(),
                        config.getHttpsChecker());
            }
            if (config.getHostnameVerifier() != null) {
                builder.hostnameVerifier(config.getHostnameVerifier());
            }
        }
        if (config.isLogEnable()) {
            // Logs the method and URL before the call, then the status and elapsed time after it,
            // e.g. "<-- 200 <url> (35ms)".
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    okhttp3.Request request = chain.request();
                    long start = System.currentTimeMillis();
                    Log.d(TAG, "--> " + request.method() + " " + request.url());
                    okhttp3.Response response = chain.proceed(request);
                    Log.d(TAG, "<-- " + response.code() + " " + request.url()
                            + " (" + (System.currentTimeMillis() - start) + "ms)");
                    return response;
                }
            });
        }
        return builder.build();
    }

    private static SSLContext sslContext(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; only the given trust
            // manager decides which servers are accepted.
            context.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return context;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void get(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean https,
                    CallBack callBack) {
        Request<String, ?> request = https ? RxHttps.<String>getInstance().get(url) : RxHttp.<String>getInstance().get(url);
        execute(request, tag, headers, params, callBack);
    }

    public void post(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean https,
                     CallBack callBack) {
        Request<String, ?> request = https ? RxHttps.<String>getInstance().post(url) : RxHttp.<String>getInstance().post(url);
        execute(request, tag, headers, params, callBack);
    }

    /**
     * 调用者的参数覆盖公共参数；值为 null 的参数不发送（保留公共参数里的值）
     */
    static void fill(Request<?, ?> request, Object tag, Map<String, String> headers, Map<String, String> params) {
        // Every request gets the caller's tag, which cancelTag uses to find it.
        request.tag(tag);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For example, a common uid=7 with a caller uid=null sends uid=7, while a caller
                // uid=9 sends uid=9.
                if (entry.getValue() != null) {
                    request.params(entry.getKey(), entry.getValue());
                }
            }
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Headers are passed without the null filter that is applied to parameters.
                request.headers(entry.getKey(), entry.getValue());
            }
        }
    }

    private void execute(final Request<String, ?> request, Object tag, Map<String, String> headers,
                         Map<String, String> params, final CallBack callBack) {
        // fill runs before execute so that the tag and parameters are in place when the call is
        // made.
        fill(request, tag, headers, params);
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> r) {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (callBack != null) {
                    callBack.onSuccess(response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                // If OkGo's exception already is a ResultException it passes through unchanged;
                // otherwise its type picks the toast code and message, and the request supplies
                // the URL.
                ResultException e = ResultException.from(response.getException(), request.getRequest(),
                        response.getRawResponse());
                if (callBack != null) {
                    // The int passed on is the toast code: the HTTP status for an HttpException,
                    // and 0 for other newly wrapped causes.
                    callBack.onError(e.getToastCode(), e);
                }
            }

            @Override
            public void onFinish() {
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });
    }

    public void download(String url, Object tag, Map<String, String> params, String folder, String fileName,
                         boolean https, final ProgressCallBack callBack) {
        // Downloads always use GET. The caller's headers are not applied here, only the
        // parameters.
        final Request<File, ?> request = https ? RxHttps.<File>getInstance().get(url) : RxHttp.<File>getInstance().get(url);
        fill(request, tag, null, params);
        // A null folder falls back to the folder from the Config.
        String dir = folder != null ? folder : config.getFolder();
        request.execute(new FileCallback(dir, fileName) {
            @Override
            public void onStart(Request<File, ? extends Request> r) {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                if (callBack != null) {
                    // OkGo's fraction passes straight through, e.g. 0.25 after 256 of 1024 bytes.
                    callBack.onProgress(progress.fraction, progress.currentSize, progress.totalSize);
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                if (callBack != null) {
                    // Reports the absolute path of the file OkGo wrote.
                    callBack.onSuccess(response.body().getAbsolutePath());
                }
            }

            @Override
            public void onError(Response<File> response) {
                ResultException e = ResultException.from(response.getException(), request.getRequest(),
                        response.getRawResponse());
                if (callBack != null) {
                    callBack.onError(e.getToastCode(), e);
                }
            }

            @Override
            public void onFinish() {
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        });
    }

    public void cancelTag(Object tag) {
        // Works on the global OkGo instance, so it reaches any request with this tag, whichever
        // wrapper started it.
        OkGo.getInstance().cancelTag(tag);
    }
}
