/*
 * Callback for text requests; it receives the response body as a String.
 */
package com.lanvifen.http.common.interfaces;

/**
 * 文本请求的回调，全部在主线程回调
 */
public interface CallBack {

    void onStart();

    void onSuccess(String result);

    void onCacheSuccess(String result);

    void onFinish();

    void onError(int code, Throwable throwable);
}
