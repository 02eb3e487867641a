/*
 * Drives the loading popup for a batch file download and turns the batch result into one subclass
 * callback. Progress events open the popup if needed and update it. onFinished shows a success or
 * failure state, then after one second either dismisses the popup and calls onDownloadSucceeded,
 * or releases the manager and calls onDownloadFailed. Per-file success and failure events are
 * ignored.
 */
package app.speech.download;

import android.app.Activity;
import android.os.Handler;

import app.callback2.FileListener;
import app.dialog3.LoadingPopupHelper;

/**
 * 语音下载器封装类
 * 绑定了针对DownloadHelper的回调、处理UI操作
 */
public abstract class FileDownloadListener implements FileListener {

  public Activity activity;
  public LoadingPopupHelper downloadManager;

  public FileDownloadListener(Activity activity, LoadingPopupHelper downloadManager) {
    this.downloadManager = downloadManager;
    this.activity = activity;
  }

  /**
   * 更新下载进度
   */
  @Override
  public void onLoading(float ratio) {
    // Reopens the popup when a progress event arrives while it is hidden. The ratio is handed to
    // the manager unscaled.
    if (activity != null) {
      if (downloadManager != null) {
        if (!downloadManager.isPopupShowing()) {
          downloadManager.showLoadingPopup(activity);
        }
        downloadManager.updateProgress(ratio);
      }
    }
  }

  /**
   * 释放资源
   */
  public void releaseDownload() {
    if (downloadManager != null && activity != null) {
      //释放引用避免内存泄漏
      downloadManager.dismissPopup(activity);
      // Once this is null, every later popup call in this listener does nothing, and a pending
      // success runnable skips onDownloadSucceeded.
      downloadManager = null;
    }
  }

  /**
   * 下载结束后逻辑
   */
  public abstract void onDownloadSucceeded();
    /**
     * 开始下载时显示下载框
     */
    @Override
    public void onStart() {
        if (downloadManager != null && activity != null) {
            downloadManager.showLoadingPopup(activity);
        }
    }

    @Override
    public void onFileSuccess(String url,String responseStr,final long httpStatus) {
    }

    @Override
    public void onFinished(int flags, int statusCode, long httpStatus) {
        // new Handler() binds to the calling thread's Looper, so onFinished must arrive on a
        // thread that has one.
        Handler mHandler = new Handler();
        // Any positive flags value counts as success, and zero or negative takes the failure path.
        // For example, flags 3 shows success and flags 0 shows failure.
        if (flags > 0) {
            startDownloadTask();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The one-second delay keeps the success state visible. If releaseDownload ran
                    // in the meantime, the subclass never hears of the success.
                    if (activity != null && downloadManager != null) {
                        downloadManager.dismissPopup(activity);
                        //处理ui回调
                        onDownloadSucceeded();
                    }
                }
            }, 1000);
        } else {
            stopDownloadTask();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The release runs before onDownloadFailed, so the failure hook already sees
                    // downloadManager as null.
                    releaseDownload();
                    //开发者回调
                    onDownloadFailed();
                }
            }, 1000);
        }
    }

    @Override
    public void onFileFailed(String url, int statusCode, String files, long httpStatus) {
    }

    public final void stopDownloadTask() {
        if (downloadManager != null) {
            downloadManager.showLoadFailed();
        }
    }

    public final void startDownloadTask() {
        if (downloadManager != null) {
            downloadManager.showLoadSuccess();
        }
    }

    public void onDownloadFailed() {
    }

}
