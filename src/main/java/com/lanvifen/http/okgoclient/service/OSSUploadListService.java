/*
 * Uploads a list of files strictly one at a time: each finished upload, success or failure,
 * advances current and starts the next. When all are done, finish sorts the tasks by whether they
 * got a url. The fields hold the state of a single batch, so a new upload call resets it and
 * replaces any batch in progress. cancel stops the chain after the current request and cancels
 * requests carrying the tag. A cancelled batch never reaches finish, so no total callbacks fire.
 */
package com.lanvifen.http.okgoclient.service;

import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 依次上传一组文件（每个都按 OSSFileUploaderService 上传，用调用方给的文件名，请求都带 tag）
 */
public class OSSUploadListService {

    private final List<UploadListTask> tasks = new ArrayList<>();
    private String passUrl;
    private Object tag;
    private Map<String, String> params;
    private Callback callback;
    private int current;
    private boolean cancelled;

    /**
     * @param fileNames 与 filePaths 一一对应的文件名
     */
    public void upload(String passUrl, Object tag, Map<String, String> params, List<String> filePaths,
                       List<String> fileNames, Callback callback) {
        this.passUrl = passUrl;
        this.tag = tag;
        this.params = params;
        this.callback = callback;
        // Resetting here lets the same instance run a new batch; the previous batch's results are
        // discarded.
        tasks.clear();
        current = 0;
        cancelled = false;
        for (int i = 0; i < filePaths.size(); i++) {
            // A missing or short fileNames list gives null names, so those files upload under
            // their own names.
            String name = fileNames != null && i < fileNames.size() ? fileNames.get(i) : null;
            tasks.add(new UploadListTask(i, filePaths.get(i), name));
        }
        if (callback != null) callback.onStart();
        // With an empty list, next goes straight to finish, which reports onTotalSuccess with an
        // empty list and onFinish(0, 0).
        next();
    }

    public void cancel() {
        cancelled = true;
        // Setting the flag first stops next from starting another upload when the current one
        // reports back.
        OkGo.getInstance().cancelTag(tag);
    }

    private void next() {
        if (cancelled) {
            return;
        }
        if (current >= tasks.size()) {
            finish();
            return;
        }
        final UploadListTask task = tasks.get(current);
        new OSSFileUploaderService(new OSSFileUploadCallback() {
            @Override
            public void onStart(int index) {
            }

            @Override
            public void onLoading(float progress, int index) {
                // Spreads each file's fraction over the whole batch. With 4 files, file index 1 at
                // 0.5 gives (1 + 0.5) / 4 = 0.375.
                if (callback != null) callback.onProgress((index + progress) / tasks.size());
            }

            @Override
            public void onOssOrder(String fileName, int index) {
            }

            @Override
            public void onSuccess(String fileName, String url, int index, long time) {
                // Recording the url is what later makes isSuccess true for this task in finish.
                task.setUrl(url);
                if (callback != null) callback.onSuccess(index, task.getFilePath(), url);
                current++;
                next();
            }

            @Override
            public void onFailure(String fileName, int errorCode, String msg, int index, long time) {
                // A failed file does not stop the batch; it is counted as failed in finish, and
                // the chain moves on.
                if (callback != null) callback.onFailed(index, task.getFilePath(), errorCode, msg);
                current++;
                next();
            }
        }, current).upload(passUrl, true, params, task.getFilePath(), task.getFileName(), tag, 2, 0);
    }

    private void finish() {
        List<UploadListTask> succeeded = new ArrayList<>();
        List<UploadListTask> failed = new ArrayList<>();
        for (UploadListTask task : tasks) {
            (task.isSuccess() ? succeeded : failed).add(task);
        }
        // One failure is enough for onTotalFailed, which receives only the failed tasks. onFinish
        // then reports the success count against the total.
        if (callback != null) {
            if (failed.isEmpty()) {
                callback.onTotalSuccess(succeeded);
            } else {
                callback.onTotalFailed(failed);
            }
            callback.onFinish(succeeded.size(), tasks.size());
        }
    }

    public interface Callback {
        void onStart();

        /**
         * @param progress 0~1
         */
        void onProgress(float progress);

        void onSuccess(int index, String filePath, String url);

        void onFailed(int index, String filePath, int errorCode, String errorMessage);

        void onTotalSuccess(List<UploadListTask> completeList);

        void onTotalFailed(List<UploadListTask> completeList);

        void onFinish(int successCount, int totalCount);
    }
}
