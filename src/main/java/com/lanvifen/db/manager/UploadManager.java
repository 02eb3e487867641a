/*
 * Queues files for upload in a local database and later sends every queued file in one batch
 * through OssUploader. add inserts a record only when the key names an existing file, and logs an
 * analytics failure event otherwise. upLoadAll snapshots all records into parallel path and name
 * lists and hands them to the uploader. Per-file callbacks delete a record on success or on
 * failure code -2, so other failures stay queued for a later call. The isUploading flag is set by
 * upLoadAll and cleared by onFinish, so a second batch cannot start until the first reports it has
 * finished.
 */
package com.lanvifen.db.manager;

import com.lanvifen.business.entity.UploadBean;
import com.lanvifen.db.UploadDaoDataBase;
import com.lanvifen.http.okgoclient.network.NetworkReceiver;
import com.lanvifen.http.okgoclient.service.OSSUploadListService;
import com.lanvifen.http.okgoclient.service.UploadListTask;
import com.lanvifen.ekwplugins.utils.FileUtils;

import app.analytics.speech.ZhugeEventTracker;
import app.base.OssUploader;
import app.util2.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class UploadManager {

    /**
     * Created eagerly, and getInstance always returns this same object, so the flag and uploader
     * below are shared by every caller.
     */
    private static UploadManager instance = new UploadManager();
    private OssUploader uploaderUtils;
    /**
     * Set to true just before uploadFiles and cleared only in onFinish; if onFinish never arrives,
     * every later upLoadAll call returns early.
     */
    private boolean isUploading = false;

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Returns false without touching the database when key is not an existing file, logging the
     * key with a failure event. Otherwise it inserts an UploadBean built from url and key, and
     * returns true.
     */
    public boolean add(String url, String key) {
        if (!FileUtils.isFileExists(key)) {
            ZhugeEventTracker.trackFilteredEvent("focus_offline_upload_again_state", new String[]{"文件地址", "state", "msg"}, new String[]{key, "failure", "文件不存在：add任务时直接返回"});
            return false;
        }

        UploadBean upload = new UploadBean(url, key);
        UploadDaoDataBase.getDatabase(AppContextHolder.getContext()).uploadDao().insert(upload);
        return true;
    }

    public void upLoadAll() {
        // With no network, nothing is sent and the records stay queued for the next call.
        if (!NetworkReceiver.getInstance().isAvailable()) {
            return;
        }
        if (isUploading) {
            return;
        }
        // The uploader is created lazily on the first batch and then reused.
        if (uploaderUtils == null) {
            uploaderUtils = new OssUploader();
        }
        List<String> pathList = new ArrayList<>();
        List<String> keyList = new ArrayList<>();
        // Final so the callbacks can match results against this snapshot; records added after this
        // read wait for the next batch.
        final List<UploadBean> uploadBeanList = UploadDaoDataBase.getDatabase(AppContextHolder.getContext()).uploadDao().queryList();
        for (UploadBean uploadBean : uploadBeanList) {
            pathList.add(uploadBean.getFilePath());
            keyList.add(uploadBean.getFileName());
        }
        // An empty queue returns before isUploading is set, so the flag stays false.
        if (pathList.isEmpty()) {
            return;
        }
        // 路径与文件名数量不一致时清空全部记录
        if (keyList.size() != pathList.size()) {
            UploadDaoDataBase.getDatabase(AppContextHolder.getContext()).uploadDao().deleteAll();
            return;
        }
        // Set before starting the batch, so an overlapping call returns at the isUploading check.
        isUploading = true;
        uploaderUtils.uploadFiles("https://common.uploads.example/getPass?", pathList, keyList, new OSSUploadListService.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(int success, int fail) {
                // Cleared whatever the success and failure counts are, which allows the next
                // upLoadAll to run.
                isUploading = false;
            }

            @Override
            public void onProgress(float uploadPercent) {

            }

            @Override
            public void onFailed(int index, String filePath, int code, String msg) {
                // Only code -2 removes the record. Any other code keeps it queued for a retry.
                // Every record whose path equals filePath is deleted, so duplicates of the same
                // file all go.
                if (code == -2) {
                    for (UploadBean uploadBean : uploadBeanList) {
                        if (uploadBean.getFilePath().equals(filePath)) {
                            UploadDaoDataBase.getDatabase(AppContextHolder.getContext()).uploadDao().delete(uploadBean);
                        }
                    }
                }
                ZhugeEventTracker.trackFilteredEvent("focus_offline_upload_again_state", new String[]{"文件地址", "state", "msg"}, new String[]{filePath, "failure", "Code:" + code + "-msg:" + msg});
            }

            @Override
            public void onSuccess(int success, String filePath, String msg) {
                ZhugeEventTracker.trackFilteredEvent("focus_offline_upload_again_state", new String[]{"文件地址", "state", "msg"}, new String[]{filePath, "success", msg});
                // Deletes every snapshot record with this path, so a file queued twice is uploaded
                // once in this batch and both records are removed.
                for (UploadBean uploadBean : uploadBeanList) {
                    if (uploadBean.getFilePath().equals(filePath)) {
                        UploadDaoDataBase.getDatabase(AppContextHolder.getContext()).uploadDao().delete(uploadBean);
                    }
                }
            }

            @Override
            public void onTotalSuccess(List<UploadListTask> uploadListTasks) {

            }

            @Override
            public void onTotalFailed(List<UploadListTask> uploadListTasks) {

            }
        });
    }
}
