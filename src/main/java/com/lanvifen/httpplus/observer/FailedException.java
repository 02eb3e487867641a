/*
 * Wraps an ErrorEntity in a checked exception so a failed network request's error details can be
 * thrown and read back later with getErrorEntity.
 */
package com.lanvifen.httpplus.observer;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

/**
 * 包里网络请求失败错误
 */
public class FailedException extends Exception {

    public FailedException(ErrorEntity errorEntity) {
        mErrorEntity = errorEntity;
    }

    public ErrorEntity getErrorEntity() {
        return mErrorEntity;
    }

    private ErrorEntity mErrorEntity;
}
