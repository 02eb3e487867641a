/*
 * An eagerly created singleton that forwards each get, post and download to the OkGoWrapper given
 * to initClient. Every forwarding call goes through getClient, so it throws IllegalStateException
 * until initClient has run. cancelTag instead does nothing when there is no client. The forms
 * without headers pass null headers to the client.
 */
package com.lanvifen.http.common;

import com.lanvifen.http.common.interfaces.CallBack;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.okgoclient.OkGoWrapper;

import java.util.Map;

/**
 * 网络请求入口：请求交给 initClient 设置的客户端执行
 */
public class HttpProxy {

    private static final HttpProxy instance = new HttpProxy();

    private OkGoWrapper client;

    private HttpProxy() {
    }

    public static HttpProxy getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier client, and later requests go to the newest one.
     */
    public void initClient(OkGoWrapper client) {
        this.client = client;
    }

    public OkGoWrapper getClient() {
        if (client == null) {
            throw new IllegalStateException("HttpProxy.initClient must be called first");
        }
        return client;
    }

    /**
     * The tag given here is the value that cancelTag later passes to the client.
     */
    public void get(String url, Object tag, Map<String, String> params, boolean https, CallBack callBack) {
        getClient().get(url, tag, null, params, https, callBack);
    }

    public void get(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean https,
                    CallBack callBack) {
        getClient().get(url, tag, headers, params, https, callBack);
    }

    public void post(String url, Object tag, Map<String, String> params, boolean https, CallBack callBack) {
        getClient().post(url, tag, null, params, https, callBack);
    }

    public void post(String url, Object tag, Map<String, String> headers, Map<String, String> params, boolean https,
                     CallBack callBack) {
        getClient().post(url, tag, headers, params, https, callBack);
    }

    /**
     * @param folder   存放目录，null 时为配置的下载目录
     * @param fileName 文件名，null 时取 url 的文件名
     */
    public void download(String url, Object tag, Map<String, String> params, String folder, String fileName,
                         boolean https, ProgressCallBack callBack) {
        getClient().download(url, tag, params, folder, fileName, https, callBack);
    }

    /**
     * Checks the field directly rather than calling getClient, so cancelling before initClient
     * does nothing instead of throwing.
     */
    public void cancelTag(Object tag) {
        if (client != null) {
            client.cancelTag(tag);
        }
    }
}
