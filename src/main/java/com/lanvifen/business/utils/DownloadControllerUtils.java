/*
 * Downloads the files from a URL list that are not already under a save path, then reports the
 * outcome to a DownloadCallback and, optionally, to a progress dialog. The chain is download, then
 * downloadMissing, then confirmAndDownload, then startDownload. The batch service's events come
 * back through the dispatch methods. The dialog and the service are kept in fields and reused
 * across calls. When the activity is a LifecycleOwner, this object observes it. After DESTROYED
 * the dispatch methods do nothing, and onDestroy dismisses the dialog and cancels the tagged
 * requests.
 */
package com.lanvifen.business.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.FloatRange;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.http.okgoclient.network.NetworkReceiver;
import com.lanvifen.http.okgoclient.service.DownloadListService;
import com.lanvifen.httpplus.DownloadProgressBarDialog;

import app.prefs2.AppPrefs;
import app.dialog3.NetworkDialog;
import app.callback2.ActionListener;
import app.callback2.CancelListener;
import app.util2.CollectionUtils;
import app.util2.FileUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载控制型工具类.
 */
public class DownloadControllerUtils implements LifecycleObserver {
    /**
     * Created lazily by the first dispatchStart with showPage set, then reused; success and
     * failure only use it when it is non-null.
     */
    public DownloadProgressBarDialog progressDialog;
    /**
     * Stays null when the activity is not a LifecycleOwner, in which case isAlive always returns
     * true.
     */
    public Lifecycle lifecycle;
    /**
     * Created by the first startDownload; each later call cancels the running batch before reusing
     * the same instance.
     */
    public DownloadListService downloadService;
    public Activity activity;

    public DownloadControllerUtils(Activity activity) {
        // The activity is assigned before the null check, but a null activity still throws before
        // any observer is registered.
        this.activity = activity;
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            this.lifecycle = lifecycle;
            // Registration is what lets onDestroy run and lets isAlive see the DESTROYED state.
            lifecycle.addObserver(this);
        }
    }

    /**
     * 根据回调进行处理页面展示.
     *
     * @param showPage 是否处理页面显示.
     * @param callback null or not null.
     */
    public final void dispatchStart(boolean showPage, final DownloadCallback callback) {
        if (!isAlive()) {
            return;
        }
        if (showPage) {
            if (progressDialog == null) {
                progressDialog = new DownloadProgressBarDialog(activity);
            } else {
                progressDialog.setOnDismissListener(null);
                progressDialog.showLoading();
            }
            progressDialog.show();
        }
        if (callback != null) {
            callback.onStart();
        }
    }

    public final void dispatchProgress(boolean showPage, @FloatRange(from = 0f, to = 1f) float progress,
                                       final DownloadCallback callback) {
        if (!isAlive()) {
            return;
        }
        if (showPage && null != progressDialog) {
            // The fraction is scaled and truncated, so 0.375f becomes 37 and 0.999f becomes 99.
            progressDialog.setProgress((int) (progress * 100));
        }
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    public final void dispatchSuccess(boolean showPage, final DownloadCallback callback) {
        if (!isAlive()) {
            return;
        }
        // With a dialog, onFinished2(false) is deferred until the user dismisses it. If showPage
        // is true but no dialog was ever created, the else branch calls it immediately.
        if (showPage && null != progressDialog) {
            progressDialog.setTitle("\u52a0\u8f7d\u6210\u529f");
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onFinished2(false);
                    }
                }
            });
            progressDialog.showLoadSuccess();
        } else if (callback != null) {
            callback.onFinished2(false);
        }
    }

    public final void dispatchFailure(boolean showPage, final DownloadCallback callback) {
        if (!isAlive()) {
            return;
        }
        // Mirrors dispatchSuccess: onFailed is called on dialog dismissal, or immediately when
        // there is no dialog to show.
        if (showPage && null != progressDialog) {
            progressDialog.setTitle("\u52a0\u8f7d\u5931\u8d25");
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
            progressDialog.showLoadFailed();
        } else if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * Only reached from the mobile-network dialog's cancel button; no progress dialog exists yet
     * at that point.
     */
    public final void dispatchCancel(final DownloadCallback callback) {
        if (!isAlive()) {
            return;
        }
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void download(List<String> urls, String savePath, boolean showPage,
                         final DownloadCallback callback) {
        // checkAll is false here, so the batch counts as successful if at least one file arrives.
        downloadMissing(urls, savePath, showPage, false, callback);
    }

    /**
     * 批量下载并检验完整性.
     *
     * @param urls     下载地址
     * @param savePath 存储路径
     * @param showPage 是否进行页面显示
     * @param checkAll 是否需要判断完整性,
     *                 false - 有下载文件即算成功,
     *                 true - 需完全下载完成算成功.
     * @param callback 下载结束回调
     */
    public void downloadMissing(List<String> urls, final String savePath, final boolean showPage,
                                final boolean checkAll, final DownloadCallback callback) {
        // Each check path is savePath concatenated directly with the name FileUtil2.getUrlFileName
        // derives from the URL, with no separator inserted.
        List<String> tempList = new ArrayList<>();
        for (String url : urls) {
            // Empty entries are skipped rather than downloaded; a null urls list throws
            // NullPointerException at the loop.
            if (CollectionUtils.isEmpty(url)) {
                continue;
            }
            if (!FileUtil2.fileExists(savePath + FileUtil2.getUrlFileName(url))) {
                tempList.add(url);
            }
        }
        if (tempList.isEmpty()) {
            // When nothing is missing, including an empty list, onFinished2(true) fires at once.
            // In that case no dialog appears, no network call is made and no isAlive check runs.
            if (callback != null) {
                callback.onFinished2(true);
            }
        } else {
            confirmAndDownload(tempList, savePath, showPage, checkAll, callback);
        }
    }

    public final void confirmAndDownload(final List<String> list, final String savePath,
                                         final boolean showPage, final boolean checkAll, final DownloadCallback callback) {
        boolean isWifi = NetworkReceiver.getInstance().getNetworkChecker().isWifi();
        boolean isRemind = AppPrefs.isNetRemindEnabled();
        // Starts directly on Wi‑Fi or when reminders are off. Otherwise NetworkDialog asks first:
        // confirming starts the download, and cancelling routes to dispatchCancel.
        if (isWifi || !isRemind) {
            startDownload(list, savePath, showPage, checkAll, callback);
        } else {
            new NetworkDialog(activity, new ActionListener() {
                @Override
                public void execute() {
                    startDownload(list, savePath, showPage, checkAll, callback);
                }
            }, new CancelListener() {
                @Override
                public void onCancel() {
                    dispatchCancel(callback);
                }
            }).show();
        }
    }

    public final boolean isAlive() {
        // Every state except DESTROYED counts as alive, including CREATED and STOPPED.
        return lifecycle == null || lifecycle.getCurrentState() != Lifecycle.State.DESTROYED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            // The listener is cleared before dismiss so that closing the dialog here does not
            // invoke onFinished2 or onFailed on a destroyed page.
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
        }
        // This instance is the same object passed to downloadService.download, so it serves as the
        // tag being cancelled.
        HttpProxy.getInstance().cancelTag(this);
    }

    public final void startDownload(List<String> list, final String savePath, final boolean showPage,
                                    final boolean checkAll, final DownloadCallback callback) {
        if (downloadService == null) {
            downloadService = new DownloadListService();
        } else {
            downloadService.cancel();
        }
        // The list is not re-checked against the disk here; confirmAndDownload passes exactly what
        // downloadMissing filtered.
        downloadService.download(this, list, savePath, new NetworkBatchFileCallBack() {
            @Override
            public void onFileSuccess(String url, String path, long fileSize) {

            }

            @Override
            public void onFileFailed(String url, int errorCode, String message, long fileSize) {

            }

            @Override
            public void onStart() {
                dispatchStart(showPage, callback);
            }

            @Override
            public void onLoading(float progress) {
                dispatchProgress(showPage, progress, callback);
            }

            @Override
            public void onFinished(int success, int total, long size) {
                // With 2 of 5 files succeeding, checkAll true dispatches failure and checkAll
                // false dispatches success. With checkAll true and total 0, success equals total,
                // so it dispatches success.
                if (checkAll) {
                    if (success == total) {
                        dispatchSuccess(showPage, callback);
                    } else {
                        dispatchFailure(showPage, callback);
                    }
                } else {
                    if (success > 0) {
                        dispatchSuccess(showPage, callback);
                    } else {
                        dispatchFailure(showPage, callback);
                    }
                }
            }
        });
    }

    public interface DownloadCallback {
        void onStart();

        void onProgress(@FloatRange(from = 0f, to = 1f) float progress);

        /**
         * Receives true from downloadMissing when nothing needed downloading, and false from
         * dispatchSuccess.
         */
        void onFinished2(boolean canceled);

        void onFailed();

        /**
         * Called only when the user declines the mobile-network prompt; batch failures go to
         * onFailed instead.
         */
        void onCancel();
    }

    /**
     * 定义一个空的Callback，子类需要哪个就实现哪个，避免创建时，需要全部实现.
     */
    public static class EmptyDownloadCallback implements DownloadCallback {
        /**
         * Every method in this class has an empty body, so an override only needs the events it
         * cares about.
         */
        public void onStart() {
            // do nothing
        }

        public void onProgress(@FloatRange(from = 0f, to = 1f) float progress) {
            // do nothing
        }

        public void onFinished2(boolean canceled) {
            // do nothing
        }

        public void onFailed() {
            // do nothing
        }

        public void onCancel() {
            // do nothing
        }
    }
}
