/*
 * Implements each CallBack method with an empty body, so a subclass overrides only the events it
 * needs.
 */
package com.lanvifen.http.common.imp;

import com.lanvifen.http.common.interfaces.CallBack;

/**
 * CallBack 的空实现，按需覆写
 */
public class BaseCallBack implements CallBack {

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onCacheSuccess(String result) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(int code, Throwable throwable) {
    }
}
