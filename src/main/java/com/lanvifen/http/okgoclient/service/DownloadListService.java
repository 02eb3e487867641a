/*
 * Downloads a list of URLs one after another through HttpProxy, starting the next file only when
 * the previous one succeeds or fails. Shared fields track the current index, the success count and
 * the start time. next either starts the file at that index or, past the end, reports totals and
 * clears the state through reset. A failed file is reported and skipped. Each instance runs one
 * batch at a time.
 */
package com.lanvifen.http.okgoclient.service;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseProgressCallBack;
import com.lanvifen.http.common.utils.Utils;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 依次下载一组 url 到同一个目录，所有请求使用同一个 tag，cancel 一次取消全部
 */
public class DownloadListService {

    private final List<DownloadListTask> taskList = new ArrayList<>();
    private NetworkBatchFileCallBack callBack;
    private Object tag;
    private int index;
    private int successNum;
    private long startTime;

    /**
     * 正在下载时再次调用不起作用
     */
    public void download(Object tag, List<String> urlList, String destFileDir, NetworkBatchFileCallBack callBack) {
        // A null or empty list is rejected. A list of only empty strings gets through and finishes
        // at once with 0 of 0.
        if (Utils.isEmpty(urlList)) throw new IllegalArgumentException("urlList不能为空");
        // A non-empty task list means a batch is running, so the new request is dropped without a
        // callback.
        if (!taskList.isEmpty()) return;
        this.tag = tag;
        this.callBack = callBack;
        for (String url : urlList) {
            if (!Utils.isEmpty(url)) {
                DownloadListTask task = new DownloadListTask(url, destFileDir);
                // The name is the last path segment with any query removed; for example, a URL
                // ending in /img/a.png?v=2 is saved as a.png in destFileDir.
                task.setFileName(fileName(url));
                task.setPath(new File(destFileDir, task.getFileName()).getAbsolutePath());
                taskList.add(task);
            }
        }
        startTime = System.currentTimeMillis();
        if (callBack != null) callBack.onStart();
        next();
    }

    static String fileName(String url) {
        // A URL without a slash yields the whole text before any '?', and one ending in a slash
        // yields an empty name.
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        return name.substring(name.lastIndexOf('/') + 1);
    }

    private void next() {
        if (index >= taskList.size()) {
            // The callback and counts are copied before reset clears them, so onFinished still
            // gets the values and a new batch may start from inside onFinished.
            NetworkBatchFileCallBack cb = callBack;
            int success = successNum;
            int total = taskList.size();
            long useTime = System.currentTimeMillis() - startTime;
            reset();
            if (cb != null) cb.onFinished(success, total, useTime);
            return;
        }
        final DownloadListTask task = taskList.get(index);
        final int current = index;
        final long fileStart = System.currentTimeMillis();
        // Every file carries the shared tag, which lets cancel stop whichever download is running.
        HttpProxy.getInstance().download(task.getUrl(), tag, null, task.getDestFileDir(), task.getFileName(), false,
                new BaseProgressCallBack() {
                    @Override
                    public void onProgress(float progress, long currentSize, long totalSize) {
                        // Overall progress adds the files already finished to the current
                        // fraction; for example, file index 1 at 0.5 of 4 files gives (1 + 0.5) /
                        // 4 = 0.375.
                        if (callBack != null) callBack.onLoading((current + progress) / taskList.size());
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        successNum++;
                        // The path reported by the download replaces the one computed up front.
                        task.setPath(filePath);
                        if (callBack != null) {
                            callBack.onFileSuccess(task.getUrl(), filePath, System.currentTimeMillis() - fileStart);
                        }
                        advance();
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        task.setThrowable(throwable);
                        // Only the toast code and message are passed on; the original throwable
                        // stays on the task.
                        ResultException e = ResultException.from(throwable, null, null);
                        if (callBack != null) {
                            callBack.onFileFailed(task.getUrl(), e.getToastCode(), e.getToastMessage(),
                                    System.currentTimeMillis() - fileStart);
                        }
                        advance();
                    }
                });
    }

    private void advance() {
        // reset empties the list on cancel or finish, so a late callback from a cancelled download
        // does not start another file.
        if (taskList.isEmpty()) return; // cancelled
        index++;
        // Reports whole files done, e.g. 2 of 4 gives 0.5, before the next file starts.
        if (callBack != null) callBack.onLoading(index * 1f / taskList.size());
        next();
    }

    private void reset() {
        callBack = null;
        taskList.clear();
        index = 0;
        successNum = 0;
        startTime = 0;
    }

    public void cancel() {
        if (!taskList.isEmpty()) {
            // The tag is cancelled only while a batch is active; reset runs in every case.
            HttpProxy.getInstance().cancelTag(tag);
        }
        reset();
    }
}
