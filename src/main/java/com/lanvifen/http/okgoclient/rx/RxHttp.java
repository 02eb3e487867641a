/*
 * Creates OkGo GET, POST and HEAD requests that already carry the common parameters from the
 * Config in ConfigManager. One shared untyped instance is cast to whatever T the caller asks for;
 * it holds no typed state. The url hook lets RxHttps rewrite addresses while reusing the same
 * creation path.
 */
package com.lanvifen.http.okgoclient.rx;

import com.lanvifen.http.okgoclient.ConfigManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.HeadRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成带公共参数的 OkGo 请求，url 原样使用；T 是请求转换后的类型：RxHttp.&lt;T&gt;getInstance().post(url)
 */
public class RxHttp<T> {

    @SuppressWarnings("rawtypes")
    private static final RxHttp instance = new RxHttp();

    RxHttp() {
    }

    @SuppressWarnings("unchecked")
    public static <T> RxHttp<T> getInstance() {
        return instance;
    }

    protected String url(String url) {
        return url;
    }

    public GetRequest<T> get(String url) {
        return withParams(OkGo.<T>get(url(url)));
    }

    public PostRequest<T> post(String url) {
        return withParams(OkGo.<T>post(url(url)));
    }

    public HeadRequest<T> head(String url) {
        return withParams(OkGo.<T>head(url(url)));
    }

    /**
     * 公共参数在请求生成时读取，之后登录、退出对 token/uid 的修改只影响新请求
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <R extends Request> R withParams(R request) {
        // Throws IllegalStateException through getConfig if no OkGoWrapper has been constructed
        // yet.
        Map<String, String> params = ConfigManager.getInstance().getConfig().getParams();
        if (params != null) {
            request.params(new HashMap<>(params));
        }
        return request;
    }
}
