/*
 * Wraps either a request's data or its failure: the data constructor is the only one that sets
 * status to 0, so isSuccess is false for results built from an intend code and message or from a
 * ResultException.
 */
package com.lanvifen.tutor.entity;

import android.text.TextUtils;

import com.lanvifen.http.okgoclient.exception.ResultException;

public class DataResult<T> {

    private int status = 1; // 错误
    private int intend = -1; // 错误的意向码

    private String errorMsg; // 错误的消息

    private T data; // 请求的数据

    private ResultException exception; // 错误的异常

    public DataResult(T t) {
        status = 0;
        data = t;
    }

    public T getData() {
        return data;
    }

    public String getErrorMsg() {
        // Falls back to the exception's toast only when no message is set and an exception exists.
        return TextUtils.isEmpty(errorMsg) && exception != null ? exception.getToast() : errorMsg;
    }

    public int getIntend() {
        return intend;
    }

    public boolean isRequestLogin() {
        // Only intend code 10000 counts; the exception constructor leaves intend at -1.
        return intend == 10000;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public DataResult(int intend, String errorMsg) {
        this.intend = intend;
        this.errorMsg = errorMsg;
    }

    /**
     * DataResult的异常
     * @param e 异常信息
     */
    public DataResult(ResultException e) {
        exception = e;
        // e must be non-null, since getToast is called on it here.
        errorMsg = e.getToast();
    }

    public interface Result<T> {
        /**
         * 请求的结果
         *
         * @param data 请求到的数据
         *             可以拿到 数据 和 状态，如果是错误的，可以拿到 错误的意向 和 错误的消息
         */
        void onResult(DataResult<T> data);
    }
}
