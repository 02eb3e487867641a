/*
 * Drives the loading popup for a single download and reports completion to the subclass. Start and
 * progress events show the popup, with the ratio scaled to a percentage. Success and failure show
 * a final state and dismiss the popup one second later through the given handler; only success
 * calls onDownloadComplete. release drops all three references, so posted runnables find activity
 * null and do nothing.
 */
package app.speech.download;

import android.app.Activity;
import android.os.Handler;

import app.callback2.ProgressListener;
import app.dialog3.LoadingPopupHelper;

/**
 *
 * 辅助下载的监听器，包含了UI交互的处理，如关闭、开启显示下载框
 */
public abstract class ProgressDownloadListener implements ProgressListener {

    public LoadingPopupHelper downloadManager;
    public Activity activity;
    public Handler handler;

    public ProgressDownloadListener(LoadingPopupHelper downloadManager, Handler handler,
            Activity activity) {
        this.downloadManager = downloadManager;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onStart() {
        if (downloadManager != null && activity != null) {
            downloadManager.showLoadingPopup(activity);
        }
    }

    @Override
    public void onSuccess(String result, long pos) {
        if (downloadManager != null) {
            downloadManager.showLoadSuccess();
            // The handler must be non-null whenever downloadManager is, because it is used here
            // without a check.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If release ran during the one-second delay, activity is null and
                    // onDownloadComplete is skipped.
                    if (activity != null) {
                        downloadManager.dismissPopup(activity);
                        onDownloadComplete();
                    }
                }
            }, 1000);
        }
    }

    /**
     * 下载最后操作
     *
     */
    public abstract void onDownloadComplete();


    @Override
    public void onLoading(float ratio) {
        if (downloadManager != null && activity != null) {
            if (!downloadManager.isPopupShowing()) {
                downloadManager.showLoadingPopup(activity);
            }
            // The ratio is treated as a fraction and scaled, so 0.42 becomes 42.
            downloadManager.updateProgress(ratio * 100);
        }
    }

    @Override
    public void onFailure(int type, String errorMsg, long totalCount) {
        if (downloadManager != null && activity != null) {
            // No completion hook is called here. Subclasses report failure by overriding this
            // method and calling super, as DownloadHelper does.
            downloadManager.showLoadFailed();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        downloadManager.dismissPopup(activity);
                    }
                }
            }, 1000);
        }
    }

    /**
     * 回收资源
     */
    public void release() {
        downloadManager = null;
        activity = null;
        handler = null;
    }
}
