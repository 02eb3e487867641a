/*
 * Unchecked exception that turns any request failure into a user-facing toast message and code,
 * plus the HTTP status and request URL when they are known. The constructor classifies the cause.
 * createResultException sets the code and message explicitly, and from reuses an existing
 * ResultException or wraps a new cause. getMessage returns getToast, so logs and default exception
 * text show the user message.
 */
package com.lanvifen.http.okgoclient.exception;

import com.google.gson.JsonParseException;
import com.lzy.okgo.exception.HttpException;

import org.json.JSONException;

import java.net.SocketTimeoutException;

/**
 * 网络请求失败：toastCode/toastMessage 给用户看，httpCode 是服务器的 http 状态码（没有回复时为 0）
 */
public class ResultException extends RuntimeException {

    public static final String MSG_NETWORK = "网络异常，请检查网络设置后重试";
    public static final String MSG_TIMEOUT = "网络连接超时，请稍后重试";
    public static final String MSG_SERVER = "服务器异常，请稍后重试";
    public static final String MSG_PARSE = "数据解析错误";

    private int toastCode;
    private String toastMessage;
    private int httpCode;
    private String requestUrl;

    public ResultException(Throwable cause) {
        // Classifies by cause type. A timeout gets the timeout message. An HttpException puts its
        // status in both httpCode and toastCode. Gson, org.json or IllegalStateException causes
        // get the parse message. Anything else, including null, keeps the network message with
        // both codes at 0.
        super(cause);
        toastMessage = MSG_NETWORK;
        if (cause instanceof SocketTimeoutException) {
            toastMessage = MSG_TIMEOUT;
        } else if (cause instanceof HttpException) {
            httpCode = ((HttpException) cause).code();
            toastCode = httpCode;
            toastMessage = MSG_SERVER;
        } else if (cause instanceof JsonParseException || cause instanceof JSONException
                || cause instanceof IllegalStateException) {
            toastMessage = MSG_PARSE;
        }
    }

    public static ResultException createResultException(int code, String message, okhttp3.Request request,
                                                        okhttp3.Response response, Throwable cause) {
        // The explicit code and message override the constructor's classification, and a present
        // response overrides httpCode. For example, an HttpException of 404 with a response of 500
        // ends with httpCode 500.
        ResultException e = new ResultException(cause);
        e.toastCode = code;
        e.toastMessage = message;
        if (response != null) {
            e.httpCode = response.code();
        }
        if (request != null) {
            e.requestUrl = request.url().toString();
        }
        return e;
    }

    /**
     * cause 已是 ResultException 时原样返回，否则按 cause 的类型生成
     */
    public static ResultException from(Throwable cause, okhttp3.Request request, okhttp3.Response response) {
        if (cause instanceof ResultException) {
            return (ResultException) cause;
        }
        ResultException e = new ResultException(cause);
        // An httpCode already taken from an HttpException wins over the raw response's code; only
        // a 0 is filled in.
        if (response != null && e.httpCode == 0) {
            e.httpCode = response.code();
        }
        if (request != null) {
            e.requestUrl = request.url().toString();
        }
        return e;
    }

    public int getToastCode() {
        return toastCode;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    /**
     * 提示文字，有 http 状态码时带上，如 "服务器异常，请稍后重试(500)"
     */
    public String getToast() {
        return httpCode > 0 ? toastMessage + "(" + httpCode + ")" : toastMessage;
    }

    public int getJsCode() {
        // Returns the same value as getToastCode.
        return toastCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public String getMessage() {
        // The message is built from the toast fields, not taken from the cause.
        return getToast();
    }
}
