/*
 * Callback for a batch download: per-file success or failure with elapsed time, overall progress
 * from 0 to 1, and success and total counts at the end.
 */
package com.lanvifen.http.okgoclient.interfaces;

/**
 * 批量下载回调
 */
public interface NetworkBatchFileCallBack {

    void onStart();

    void onFileSuccess(String url, String path, long useTime);

    void onFileFailed(String url, int errorCode, String message, long useTime);

    /**
     * @param progress 0~1
     */
    void onLoading(float progress);

    void onFinished(int successNum, int totalNum, long useTime);
}
