/*
 * Runs the in-app update flow. checkUpdate either fetches update info from the server or reuses
 * the cached updateEntity, and performCheck then decides whether to show the update dialog.
 * Confirming that dialog does one of two things: it installs an already downloaded APK whose MD5
 * matches, or it moves through an optional mobile-data warning to the download dialog, which binds
 * UpdateDownloadService and handles progress, retry and cancel. updateEntity,
 * updateDownloadService and downloadCanceled are shared between these methods and their anonymous
 * listeners. Every stage reports to the SimpleCallback it is given, which also supplies the
 * Context and the download directory.
 */
package app.update;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanvifen.http.common.imp.BaseProgressCallBack;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.network.NetworkReceiver;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.update.dialog.DownloadDialog;
import com.lanvifen.update.dialog.MobileNetWarnDialog;
import com.lanvifen.update.dialog.UpdateDialog;
import com.lanvifen.update.entity.UpdateEntity;
import com.lanvifen.update.impl.SimpleCallback;
import com.lanvifen.update.service.UpdateDownloadService;

import app.update.listener.DialogClickListener;
import app.update.service.UpdateServiceConnection;
import app.update.util.ApkUtils;

import app.util2.IntentUtil;
import app.util2.PackageUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Map;

public class UpdateManager {
    /**
     * Non-null only while bound. It is set in onServiceConnected and cleared in
     * unbindDownloadService, so a null value means the next download needs a fresh bind.
     */
    public UpdateDownloadService updateDownloadService;//下载服务
    /**
     * Cached server response. Once requestUpdateInfo has stored it, later checkUpdate calls skip
     * the network and go straight to performCheck.
     */
    public UpdateEntity updateEntity;//更新对象
    /**
     * Read and reset by the next checkUpdate, so each call to skipNextCheck() skips exactly one
     * check.
     */
    public boolean skipNextCheck;//是否该跳过下次检查
    /**
     * Records a cancel that arrives before the service connection exists. onServiceConnected reads
     * it to unbind instead of starting the download. It is reset to false whenever a new bind
     * starts.
     */
    private boolean downloadCanceled;//服务连接前已取消下载

    public void checkUpdate(final SimpleCallback callback) {
        // 判断是需要检查
        if (callback == null) {
            // Both null checks throw IllegalStateException before any state changes, so an invalid
            // call does not use up a pending skip.
            throw new IllegalStateException("callback must not be null!!!");
        }
        Context context = callback.getContext();
        if (context == null) {
            throw new IllegalStateException("context must not be null!!!");
        }
        // 这里提供跳过某次检查的功能
        if (skipNextCheck) {
            skipNextCheck = false;
            // A skipped check reports only onCheckStart. No request is sent and no dialog is
            // shown.
            callback.onCheckStart();
            return;
        }
        // 根据不同情况，走不同流程
        if (updateEntity == null) {
            // A null updateEntity means nothing usable has been fetched yet, so a request is made.
            // Otherwise the cached entity is checked again without a request.
            requestUpdateInfo(callback);
        } else {
            performCheck(callback);
        }
    }

    /**
     * The per-version flag is read from update_param using the installed version name as key. A
     * value of t, in any case, forces the update. A value of n calls onRetry and shows nothing.
     * Any other value gives an optional prompt. For example, update_param {"2.3.0": "t"} on an
     * installed 2.3.0 opens a dialog without a close button.
     */
    public final void performCheck(SimpleCallback callback) {
        try {
            // 如果更新可行，
            if (isUpdateAvailable()) {
                // 强制更新标记
                boolean forceUpdate = false;
                String version = PackageUtil.getVersionName();
                Map<String, String> updateParam = updateEntity.getUpdate_param();
                if (updateParam != null && updateParam.containsKey(version)) {
                    String flag = updateParam.get(version);
                    if (flag != null && flag.equalsIgnoreCase("t")) {
                        forceUpdate = true;//强制更新
                    } else if (flag != null && flag.equalsIgnoreCase("n")) {
                        callback.onRetry();//不提示
                        return;//直接返回
                    }
                }
                // 检查要不要进行更新，不行则直接返回
                if (callback.onFilter(forceUpdate, updateEntity.getVersionCode(), updateEntity.getLatestversion())) {
                    showUpdateDialog(forceUpdate, callback);
                }
            } else {
                //不更新时，通知即可
                callback.onRetry();
            }
        } catch (Exception e) {
            // Any exception during the check, including one thrown by a callback, ends here in
            // onMessage and onWarning instead of propagating.
            e.printStackTrace();
            callback.onMessage("检查更新失败");
            callback.onWarning("检查更新失败");
        }
    }

    //请求更新
    public final void requestUpdateInfo(final SimpleCallback callback) {
        // The request is tied to the context's lifecycle through RxUtils.apply only when the
        // context is a LifecycleProvider; otherwise null is passed.
        Context context = callback.getContext();
        String apiUrl = "https://mapi.update.example/comm/index/checkupdate";
        // The callback's getDownloadUrl() value is sent as the channel parameter, falling back to
        // app_main when it is null.
        String channel = callback.getDownloadUrl();
        if (channel == null) {
            channel = "app_main";
        }
        ((Observable) RxHttps.<HttpResult<UpdateEntity>>getInstance().post(apiUrl)
                .params("v", "1.0")//接口版号
                .params("os", "android")//平台类型
                .params("channel", channel)        //渠道
                .params("app_type", "student")        //用户类别
                .converter(new JsonConvert<HttpResult<UpdateEntity>>() {})
                .adapt(new com.lzy.okrx2.adapter.ObservableBody()))
                .compose(RxUtils.apply(context instanceof com.trello.rxlifecycle2.LifecycleProvider ? (com.trello.rxlifecycle2.LifecycleProvider) context : null))
                .subscribe(new Observer<HttpResult<UpdateEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onResume is reported as soon as the request is subscribed, before any
                        // response arrives.
                        callback.onResume();
                    }

                    @Override
                    public void onNext(HttpResult<UpdateEntity> response) {
                        // Only status 0 with non-null data is accepted. The entity is stored
                        // before performCheck runs, so the next checkUpdate reuses it without a
                        // request.
                        if (response.getStatus() == 0) {
                            updateEntity = response.getData();
                            if (updateEntity != null) {//请求成功不等于有更新信息
                                //请求成功，执行和版本过滤的流程
                                callback.onFinish();
                                performCheck(callback);
                            } else {
                                callback.onMessage("参数错误");
                                callback.onWarning("参数错误");
                            }
                        } else {
                            callback.onMessage("参数错误");
                            callback.onWarning("参数错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ResultException goes to onDownloadError, and any other error is printed
                        // and reported as a parameter error. Both paths then call onCancel, which
                        // onComplete also calls, so onCancel ends the request whether it fails or
                        // completes.
                        if (e instanceof ResultException) {
                            callback.onDownloadError((ResultException) e);
                        } else {
                            e.printStackTrace();
                            callback.onMessage("参数错误");
                            callback.onWarning("参数错误");
                        }
                        callback.onCancel();
                    }

                    @Override
                    public void onComplete() {
                        callback.onCancel();
                    }
                });
    }

    // 服务端版本比当前版本新，且更新参数中包含当前版本名时，才视为有可用更新
    public boolean isUpdateAvailable() {
        if (updateEntity == null) { //避免空指针异常
            return false;
        }
        int serverCode = updateEntity.getVersionCode();
        String serverVersion = updateEntity.getLatestversion();
        int localCode = PackageUtil.getVersionCode();
        String localVersion = PackageUtil.getVersionName();
        // The version comparison is left to ApkUtils.isNewVersion, and its result is combined with
        // the key check. So a server 2.4.0 over an installed 2.3.0 still gives false when
        // update_param has no 2.3.0 entry.
        boolean isNewVersion = ApkUtils.isNewVersion(serverCode, serverVersion, localCode, localVersion);
        boolean hasParam = updateEntity.getUpdate_param() != null && updateEntity.getUpdate_param().containsKey(localVersion);
        return isNewVersion && hasParam;
    }

    //调起更新Dialog
    public final void showUpdateDialog(boolean forceUpdate, final SimpleCallback callback) {
        //创建更新Dialog
        final UpdateDialog updateDialog = new UpdateDialog(callback.getContext());
        // A forced prompt hides the close button. On confirm, the code first looks for
        // student_app.apk in the directory from callback.getVersionName(), which is the same place
        // bindDownloadService downloads to. If found, that file is installed right away, ending
        // the flow.
        updateDialog.setCloseVisible(!forceUpdate);
        //设置更新对象
        updateDialog.setContent(updateEntity.getContent());
        updateDialog.setVersion(updateEntity.getLatestversion());
        //设置关闭监听
        updateDialog.setCloseListener(new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                callback.onStart();
                dialog.dismiss();
            }
        });
        //设置确定监听
        updateDialog.setConfirmListener(new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                callback.onComplete();
                // Under a forced update the dialog stays up while the install or download goes
                // ahead.
                if (!forceUpdate) {//非强制更新时关闭弹窗
                    dialog.dismiss();
                }
                //读取本地安装包，比对MD5。 不一致则下载，一致则进行安装流程
                File file = new File(callback.getVersionName(), "student_app.apk");
                if (file.exists()) {
                    String md5 = updateEntity.getMD5();
                    String localMd5 = ApkUtils.getFileMd5(file);
                    callback.onDownloadInfo(md5, localMd5, file.getPath());
                    // A match needs both hashes to be non-empty and equal. An empty server or
                    // local hash, or a mismatch, falls through to the download path.
                    if (!TextUtils.isEmpty(md5) &&
                            !TextUtils.isEmpty(localMd5) &&
                            md5.equals(localMd5)) {
                        // md5值相同，走安装流程
                        Context context = callback.getContext();
                        installApk(context, file, false);
                        return;//无需继续走更新流程
                    }
                }
                //本地无可用安装包，走下载流程
                checkWithMobileWarning(forceUpdate, callback);
            }
        });

        updateDialog.show();

    }

    //安装流程
    public final void installApk(Context context, File file, boolean isEnd) {
        // The install Intent is built by IntentUtil for the file and a fixed provider authority,
        // then started from the given context.
        Intent installApkIntent = IntentUtil.getInstallApkIntent(context, file, "com.lanvifen.students.fileprovider");
        context.startActivity(installApkIntent);
    }

    //移动数据弹窗
    public final void checkWithMobileWarning(final boolean forceUpdate, final SimpleCallback callback) {
        // Forced updates skip the mobile-data warning entirely. Otherwise the warning appears only
        // on a mobile connection while callback.shouldUpdate() is false. Confirming it opens the
        // optional download dialog; cancelling only dismisses it after onInstallStart, ending the
        // flow.
        callback.onPause();
        if (forceUpdate) {
            showDownloadDialog(true, callback);
            return;//直接返回
        }
        //网络连接方式为Mobile 且回调未放行时，先提示流量
        if (NetworkReceiver.getInstance().getNetworkChecker().isMobileConnected() && !callback.shouldUpdate()) {
            MobileNetWarnDialog updateDialog = new MobileNetWarnDialog(callback.getContext());
            updateDialog.setCancelListener(new DialogClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    callback.onInstallStart();
                    dialog.dismiss();
                }
            });
            updateDialog.setConfirmListener(new DialogClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    callback.onInstallEnd();
                    dialog.dismiss();
                    showDownloadDialog(false, callback);
                }
            });
            updateDialog.show();
        } else {
            showDownloadDialog(false, callback);
        }
    }

    //下载弹窗
    public final void showDownloadDialog(final boolean forceUpdate, final SimpleCallback callback) {
        //显示下载对话框
        final DownloadDialog downloadDialog = new DownloadDialog(callback.getContext());
        // The dialog starts in state 1 and is shown before the service is bound. The close button
        // cancels and unbinds. The cancel button cancels, then either reopens the forced update
        // dialog or unbinds. Retry restarts the download only while a network is available.
        downloadDialog.setContent(updateEntity.getContent());
        downloadDialog.setVersion(updateEntity.getLatestversion());
        //设置关闭按钮的关闭
        downloadDialog.setCloseVisible(!forceUpdate);
        // 默认设置为下载中
        downloadDialog.setState(1);

        final BaseProgressCallBack progressCallBack = new BaseProgressCallBack() {
            @Override
            public void onProgress(float progress, long total, long speed) {
                super.onProgress(progress, total, speed);
                // Progress is scaled by 100 and truncated, so 0.457 becomes 45.
                int l = (int) (progress * 100);
                callback.onDownloadProgress(l);
                downloadDialog.setState(1);
                downloadDialog.setProgress(l);
            }

            @Override
            public void onSuccess(String path) {
                super.onSuccess(path);
                File targetFile = new File(path);
                String md5 = ApkUtils.getFileMd5(targetFile);
                String fileMd5 = updateEntity.getMD5();
                callback.onUpdateInfo(fileMd5, md5, path);
                // The downloaded file is checked against the server MD5. On a match the service is
                // unbound before the installer starts. On a mismatch the file is deleted, so a
                // later confirm in showUpdateDialog cannot pick it up, and the dialog moves to
                // state 2.
                if (fileMd5 != null && fileMd5.equals(md5)) {
                    unbindDownloadService(callback);
                    installApk(callback.getContext(), targetFile, true);
                    downloadDialog.dismiss();
                } else {
                    targetFile.delete();
                    downloadDialog.setState(2);
                }
            }

            @Override
            public void onError(int errorCode, Throwable throwable) {
                super.onError(errorCode, throwable);
                ResultException exception = (ResultException) throwable;
                callback.onCheckError(exception);
                // Download errors go to onCheckError and also put the dialog into state 2.
                downloadDialog.setState(2);
            }

            @Override
            public void onStart() {
                super.onStart();
                callback.onDownloadEnd();
            }
        };
        downloadDialog.setCloseListener(new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                callback.onDownloadStart();
                // Before the service connects there is nothing to cancel, so the flag makes
                // onServiceConnected unbind instead of starting.
                if (updateDownloadService != null) {
                    updateDownloadService.cancelDownload();
                    unbindDownloadService(callback);
                } else {
                    downloadCanceled = true;
                }
                dialog.dismiss();
            }
        });
        downloadDialog.setCancelListener(new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                callback.onCheckEnd();
                dialog.dismiss();
                //取消下载
                if (updateDownloadService != null) updateDownloadService.cancelDownload(); else downloadCanceled = true;
                // A forced update cannot be left: cancelling brings back the update dialog. The
                // service stays bound, so the next download dialog reuses it through setCallback.
                if (forceUpdate) {
                    showUpdateDialog(true, callback);
                } else {
                    unbindDownloadService(callback);
                }
            }
        });
        //点击重试按钮时， 重新下载安装包
        downloadDialog.setRetryListener(new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                callback.onDownloadCancel();
                // Retry restarts only when NetworkReceiver reports a network. Otherwise the click
                // just reports onDownloadCancel.
                if (NetworkReceiver.getInstance().isAvailable()) {
                    updateDownloadService.startDownload();
                }
            }
        });
        downloadDialog.show();
        //绑定服务并开始下载
        bindDownloadService(callback, progressCallBack);
    }

    //绑定服务 并设置更新监听
    public final void bindDownloadService(final SimpleCallback callback, final ProgressCallBack progressCallBack) {
        // With a live service, only the progress callback is swapped and the download is not
        // restarted. Otherwise the bind goes through the application context, which
        // unbindDownloadService also uses. The download starts in onServiceConnected unless a
        // cancel came in first.
        if (updateDownloadService != null) {
            updateDownloadService.setCallback(progressCallBack);
        } else {
            Context applicationContext = callback.getContext().getApplicationContext();
            downloadCanceled = false;
            UpdateServiceConnection conn = new UpdateServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    UpdateDownloadService.DownloadBinder binder = (UpdateDownloadService.DownloadBinder) service;
                    updateDownloadService = binder.getService();
                    // The connection is stored on the service so unbindDownloadService can later
                    // pass it to unbindService.
                    updateDownloadService.setConnection(this);
                    updateDownloadService.setCallback(progressCallBack);
                    if (downloadCanceled) {
                        unbindDownloadService(callback);
                        return;
                    }
                    updateDownloadService.startDownload();
                }
            };
            String url = updateEntity.getUrl();
            String httpsProtocol = "http";
            String downloadUrl = !url.startsWith(httpsProtocol) ? "http://" + url : url;
            // The file is written as student_app.apk in callback.getVersionName(), the same path
            // showUpdateDialog checks before offering a download.
            UpdateDownloadService.bindService(applicationContext, downloadUrl, callback.getVersionName(), "student_app.apk", conn);
        }
    }

    /**
     * 解绑服务。
     */
    public final void unbindDownloadService(SimpleCallback callback) {
        // Returns early when nothing is bound, so a second call, such as closing the dialog after
        // a finished download, does nothing.
        if (updateDownloadService == null) return;
        callback.getContext().getApplicationContext().unbindService(updateDownloadService.getConnection());
        // Clearing the field makes the next bindDownloadService create a new connection.
        updateDownloadService = null;
    }

    /**
     * 跳过下次检查
     */
    public void skipNextCheck() {
        skipNextCheck = true;
    }
}
