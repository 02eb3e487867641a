/*
 * Generic status-and-data envelope. Gson fills it through the no-argument constructor, while
 * JsonConvert uses the two-argument one to place an error entity in data.
 */
package com.lanvifen.http.okgoclient.rx.entity;

/**
 * 服务器回复：{"status":0,"data":...}，status 为 0 表示成功；失败时 data 是 ErrorEntity（或 T 本身，当 T 继承 ErrorEntity）
 */
public class HttpResult<T> {

    private int status;
    private T data;

    public HttpResult() {
    }

    public HttpResult(int status, T data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
