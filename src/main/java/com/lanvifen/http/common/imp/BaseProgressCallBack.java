/*
 * Implements each ProgressCallBack method with an empty body, so a subclass overrides only the
 * events it needs.
 */
package com.lanvifen.http.common.imp;

import com.lanvifen.http.common.interfaces.ProgressCallBack;

/**
 * ProgressCallBack 的空实现，按需覆写
 */
public class BaseProgressCallBack implements ProgressCallBack {

    @Override
    public void onStart() {
    }

    /**
     * Ignores every progress report unless a subclass overrides it.
     */
    @Override
    public void onProgress(float progress, long currentSize, long totalSize) {
    }

    @Override
    public void onSuccess(String filePath) {
    }

    @Override
    public void onCacheSuccess(String filePath) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(int code, Throwable throwable) {
    }
}
