/*
 * Callback for file downloads: progress as a fraction plus byte counts, then the saved file's
 * path.
 */
package com.lanvifen.http.common.interfaces;

/**
 * 下载回调，全部在主线程回调
 */
public interface ProgressCallBack {

    void onStart();

    /**
     * @param progress 0~1
     */
    void onProgress(float progress, long currentSize, long totalSize);

    void onSuccess(String filePath);

    void onCacheSuccess(String filePath);

    void onFinish();

    void onError(int code, Throwable throwable);
}
