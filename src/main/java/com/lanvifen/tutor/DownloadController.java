/*
 * Downloads one file or a list of files into a local folder, skipping any already on disk, and
 * reports progress and outcome to a DownloadCallback while optionally showing a progress dialog.
 * The public entry points first work out which files are missing. On mobile data with the network
 * reminder preference on, they ask for confirmation through a NetworkDialog before any request
 * runs. Single files go through HttpProxy and lists through one reused DownloadListService, and
 * both feed their events into the notify methods. Those methods share one lazily created progress
 * dialog and do nothing once the bound lifecycle is destroyed.
 */
package com.lanvifen.tutor;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseProgressCallBack;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载/进度/错误处理等通用功能合并封装
 */
public class DownloadController implements LifecycleObserver {

    /**
     * Host for both dialogs; the constructor rejects null.
     */
    public Activity activity;
    /**
     * Lifecycle of the activity when it is a LifecycleOwner, otherwise null, in which case
     * isLifecycleActive always reports true.
     */
    public Lifecycle lifecycle;
    /**
     * Created by the first notifyStart that asks for a dialog and reused by every later download
     * of this controller.
     */
    public DownloadProgressBarDialog progressDialog;
    /**
     * Created by the first batch download and reused; starting a new batch cancels the one before
     * it.
     */
    public DownloadListService downloadListService;

    public DownloadController(Activity activity) {
        this.activity = activity;
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        //自动绑定生命周期
        if (activity instanceof LifecycleOwner) {
            lifecycle = ((LifecycleOwner) activity).getLifecycle();
            // Registering this observer makes onDestroy run on the activity's ON_DESTROY without
            // callers having to forward it.
            lifecycle.addObserver(this);
        }
    }

    /**
     * Same as downloadIfMissing with the progress dialog enabled.
     */
    public void downloadFile(String url, String savePath, DownloadCallback callback) {
        downloadIfMissing(url, savePath, true, callback);
    }

    /**
     * 下载文件（自动判断本地是否已存在该文件）
     * 单个文件
     *
     * @param url      文件地址
     * @param savePath 存储路径
     * @param callback 回调
     */
    public void downloadIfMissing(String url, String savePath, boolean showDlg, DownloadCallback callback) {
        // The local name is derived from the URL alone, and the file is looked for under savePath
        // with that name.
        String fileName = FileUtil2.getUrlFileName(url);
        File file = new File(savePath, fileName);
        boolean exists = file.exists();
        // An existing file skips the network entirely and reports onSuccess(true).
        if (exists) {
            if (callback != null) {
                callback.onSuccess(true);
            }
        } else {
            downloadWithWifiCheck(url, savePath, showDlg, callback);
        }
    }

    public void downloadFiles(List<String> urlList, String savePath, DownloadCallback callback) {
        downloadFilesWithFlag(urlList, savePath, true, callback);
    }

    public void downloadFilesWithFlag(List<String> urlList, String savePath, boolean showDlg, DownloadCallback callback) {
        // allFileExist is false here, so the batch counts as successful when at least one file
        // arrives.
        downloadMissingFiles(urlList, savePath, showDlg, false, callback);
    }

    /**
     * 下载文件（自动判断本地是否已存在该文件）
     * 文件列表
     *
     * @param urlList  文件列表
     * @param savePath 存储路径
     * @param callback 回调
     */
    public void downloadMissingFiles(List<String> urlList, String savePath, boolean showDlg, boolean allFileExist, DownloadCallback callback) {
        List<String> fileList = new ArrayList<>();
        for (String url : urlList) {
            // Entries that CollectionUtils.isEmpty treats as empty are skipped and never
            // downloaded.
            if (CollectionUtils.isEmpty(url))
                continue;
            String fileName = FileUtil2.getUrlFileName(url);
            // Joined by plain concatenation, unlike the File(parent, child) form in
            // downloadIfMissing, so savePath must end with a separator for this check to find the
            // file.
            String path = savePath + fileName;
            boolean exists = FileUtil2.fileExists(path);
            if (!exists) {
                fileList.add(url);
            }
        }
        // Empty when every file is already present or the list held only empty entries, in which
        // case onSuccess(true) is reported without a request. Example: three URLs with two already
        // saved leave one URL for the batch.
        if (fileList.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(true);
            }
        } else {
            downloadBatchWithWifiCheck(fileList, savePath, showDlg, allFileExist, callback);
        }
    }

    public final void downloadWithWifiCheck(String url, String savePath, boolean showDlg, DownloadCallback callback) {
        boolean isWifi = NetworkReceiver.getInstance().getNetworkChecker().isWifi();
        boolean netRemind = AppPrefs.isNetRemindEnabled();
        // Downloads directly on Wi-Fi or when the reminder preference is off; otherwise the user
        // is asked first.
        if (isWifi || !netRemind) {
            downloadSingle(url, savePath, showDlg, callback);
        } else {
            // Confirming starts the download with the same arguments; cancelling reports onCancel
            // and downloads nothing.
            NetworkDialog networkDialog = new NetworkDialog(activity, new ActionListener() {
                @Override
                public void execute() {
                    downloadSingle(url, savePath, showDlg, callback);
                }
            }, new CancelListener() {
                @Override
                public void onCancel() {
                    notifyCancelled(callback);
                }
            });
            networkDialog.show();
        }
    }

    /**
     * Batch counterpart of downloadWithWifiCheck with the same Wi-Fi and preference rule.
     */
    public final void downloadBatchWithWifiCheck(List<String> urlList, String savePath, boolean showDlg, boolean allFileExist, DownloadCallback callback) {
        boolean isWifi = NetworkReceiver.getInstance().getNetworkChecker().isWifi();
        boolean netRemind = AppPrefs.isNetRemindEnabled();
        if (isWifi || !netRemind) {
            downloadBatch(urlList, savePath, showDlg, allFileExist, callback);
        } else {
            NetworkDialog networkDialog = new NetworkDialog(activity, new ActionListener() {
                @Override
                public void execute() {
                    downloadBatch(urlList, savePath, showDlg, allFileExist, callback);
                }
            }, new CancelListener() {
                @Override
                public void onCancel() {
                    notifyCancelled(callback);
                }
            });
            networkDialog.show();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The dismiss listener is cleared first so that dismissing here does not deliver a
            // late onSuccess or onFailed set by notifySuccess or notifyFailed.
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
        }
        // Cancels requests tagged with this controller; downloadSingle passes this as its tag.
        HttpProxy.getInstance().cancelTag(this);
    }

    public final void downloadSingle(String url, String savePath, boolean showDlg, DownloadCallback callback) {
        String fileName = FileUtil2.getUrlFileName(url);
        HttpProxy.getInstance().download(
                url,
                this,
                null,
                savePath,
                fileName,
                false,
                new BaseProgressCallBack() {
                    // Each override keeps the base behaviour through super and then forwards to
                    // the matching notify method.
                    @Override
                    public void onSuccess(@NonNull String filePath) {
                        super.onSuccess(filePath);
                        notifySuccess(showDlg, callback);
                    }

                    @Override
                    public void onError(int code, Throwable throwable) {
                        super.onError(code, throwable);
                        notifyFailed(showDlg, callback);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        notifyStart(showDlg, callback);
                    }

                    @Override
                    public void onProgress(float progress, long currentSize, long totalSize) {
                        super.onProgress(progress, currentSize, totalSize);
                        notifyProgress(showDlg, progress, callback);
                    }
                }
        );
    }

    /**
     * Reusing one service means only one batch runs at a time.
     */
    public final void downloadBatch(List<String> urlList, String savePath, boolean showDlg, boolean allFileExist, DownloadCallback callback) {
        if (downloadListService == null) {
            downloadListService = new DownloadListService();
        } else {
            downloadListService.cancel();
        }
        // Per-file results are not forwarded; only start, progress and the final counts reach the
        // callback.
        downloadListService.download(this, urlList, savePath, new NetworkBatchFileCallBack() {
            @Override
            public void onLoading(float progress) {
                notifyProgress(showDlg, progress, callback);
            }

            @Override
            public void onFileFailed(String url, int errorCode, String message, long useTime) {
            }

            @Override
            public void onFileSuccess(String url, String path, long useTime) {
            }

            @Override
            public void onFinished(int success, int total, long totalSize) {
                // allFileExist picks the success rule. Example: success=2, total=3 fails when it
                // is true and succeeds when it is false; success=0 fails either way.
                if (allFileExist) {
                    if (success == total) {
                        notifySuccess(showDlg, callback);
                    } else {
                        notifyFailed(showDlg, callback);
                    }
                } else {
                    if (success > 0) {
                        notifySuccess(showDlg, callback);
                    } else {
                        notifyFailed(showDlg, callback);
                    }
                }
            }

            @Override
            public void onStart() {
                notifyStart(showDlg, callback);
            }
        });
    }

    /**
     * Guard used by every notify method, so no dialog or callback work happens after destruction.
     */
    public final boolean isLifecycleActive() {
        //生命周期已销毁时不再进行界面操作
        return lifecycle == null || lifecycle.getCurrentState() != Lifecycle.State.DESTROYED;
    }

    public final void notifyCancelled(DownloadCallback callback) {
        if (!isLifecycleActive())
            return;
        if (callback != null) {
            callback.onCancel();
        }
    }

    public final void notifyFailed(boolean showDlg, DownloadCallback callback) {
        if (!isLifecycleActive()) return;
        // With a dialog, onFailed waits until the user dismisses the failure state. Without one,
        // including when notifyStart never created it, onFailed is called at once.
        if (showDlg && progressDialog != null) {
            progressDialog.setTitle("加载失败");
            // Replaces any earlier dismiss listener, so only this outcome's callback runs on
            // dismiss.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null)
                        callback.onFailed();
                }
            });
            progressDialog.showLoadFailed();
        } else {
            if (callback != null)
                callback.onFailed();
        }
    }

    public final void notifyProgress(boolean showDlg, @FloatRange(from = 0.0d, to = 1.0d) float progress, DownloadCallback callback) {
        if (!isLifecycleActive()) return;
        if (showDlg && progressDialog != null) {
            // Progress in 0..1 is scaled to a whole percentage by truncation, e.g. 0.456 becomes
            // 45.
            progressDialog.setProgress((int) (progress * 100));
        }
        if (callback != null)
            callback.onProgress(progress);
    }

    public final void notifyStart(boolean showDlg, DownloadCallback callback) {
        if (!isLifecycleActive()) return;
        // The first call creates the dialog. Later calls reset the reused dialog to its loading
        // state and drop the previous outcome's dismiss listener, so showing it again cannot fire
        // an old callback.
        if (showDlg) {
            if (progressDialog == null) {
                progressDialog = new DownloadProgressBarDialog(activity);
            } else {
                progressDialog.setOnDismissListener(null);
                progressDialog.showLoading();
            }
            progressDialog.show();
        }
        if (callback != null)
            callback.onStart();
    }

    /**
     * Mirrors notifyFailed: with a dialog, onSuccess(false) waits for dismissal; otherwise it runs
     * immediately.
     */
    public final void notifySuccess(boolean showDlg, DownloadCallback callback) {
        if (!isLifecycleActive()) return;
        if (showDlg && progressDialog != null) {
            progressDialog.setTitle("加载成功");
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null)
                        callback.onSuccess(false);
                }
            });
            progressDialog.showLoadSuccess();
        } else {
            if (callback != null)
                callback.onSuccess(false);
        }
    }

    public interface DownloadCallback {
        /**
         * Receives true only when nothing had to be downloaded, and false after an actual
         * download.
         */
        void onSuccess(boolean isFromSelf);

        void onCancel();

        void onFailed();

        /**
         * progress is a fraction between 0 and 1, not a percentage.
         */
        void onProgress(@FloatRange(from = 0.0d, to = 1.0d) float progress);

        void onStart();
    }

    /**
     * No-op implementation so callers can override only the events they need.
     */
    public static class EmptyDownloadCallback implements DownloadCallback {
        @Override
        public void onSuccess(boolean isFromSelf) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFailed() {
        }

        @Override
        public void onProgress(@FloatRange(from = 0.0d, to = 1.0d) float progress) {
        }

        @Override
        public void onStart() {
        }
    }
}
