/*
 * Callback for uploading a file; each call carries the index that identifies it among several
 * uploads.
 */
package com.lanvifen.http.okgoclient.interfaces;

/**
 * 单个文件上传回调
 */
public interface OSSFileUploadCallback {

    void onStart(int index);

    void onLoading(float progress, int index);

    void onOssOrder(String fileName, int index);

    void onSuccess(String fileName, String url, int index, long time);

    void onFailure(String fileName, int errorCode, String msg, int index, long time);
}
