/*
 * Decides whether sound files must be fetched and, if so, hands the request to the popup-backed
 * download manager, with listeners that report back through one DownloadCallback. A single URL
 * goes through downloadFile and the progress listener; a list goes through downloadFiles and the
 * file listener. Both skip the network and report success at once when the files are already in
 * the sound directory. Download failures call afterDownFailureOrCancel(false) and a user cancel
 * calls it with true. downloadFile stores its URL so that a later cancelDownload can tag the
 * wrapper with it before cancelling.
 */
package app.speech.download;

import android.app.Activity;
import android.os.Handler;

import app.callback2.CancelListener;
import app.dialog3.LoadingPopupHelper;
import app.prefs2.AppPrefs;
import app.main.common.config.StoragePaths;
import app.util2.FileUtil2;

import com.lanvifen.httpplus.NetworkRequestWrapper;

import java.util.ArrayList;

/**
 * 封装文件下载相关模块
 */
public class DownloadHelper {

  public Handler handler;
  public Activity activity;
  /**
   * Listener for single-file downloads. Its failure override runs the base popup handling first,
   * so the failed state is shown and its one-second dismissal is scheduled before the caller hears
   * of the failure.
   */
  public ProgressDownloadListener fileDownloadListener;
  public FileDownloadListener fileListener;
  public LoadingPopupHelper downloadManager;
  public DownloadCancelListener cancelListener;
  public DownloadCallback downloadCallback;
  /**
   * URL of the last single-file request. It is set even when the file already exists and is not
   * cleared here, so cancelDownload may tag the wrapper with an earlier URL.
   */
  public String downloadTarget;

  /**
   * @param downloadManager 下载工具模块（dialog + download）
   * @param handler         handler
   * @param activity        所属activity
   * @param callback        下载回调
   */
  public DownloadHelper(LoadingPopupHelper downloadManager,
      Handler handler,
      Activity activity,
      DownloadCallback callback) {
    this.downloadManager = downloadManager;
    this.activity = activity;
    this.cancelListener = new DownloadCancelListener();
    this.handler = handler;
    this.downloadCallback = callback;
    fileDownloadListener = new ProgressDownloadListener(downloadManager, handler, activity) {
      @Override
      public void onFailure(int type, String errorMsg, long totalCount) {
        super.onFailure(type, errorMsg, totalCount);
        downloadCallback.afterDownFailureOrCancel(false);
      }

      @Override
      public void onDownloadComplete() {
        downloadCallback.afterDownSuccess();
      }

    };
    fileListener = new FileDownloadListener(activity, downloadManager) {
      @Override
      public void onDownloadFailed() {
        super.onDownloadFailed();
        downloadCallback.afterDownFailureOrCancel(false);
      }

      @Override
      public void onDownloadSucceeded() {
        downloadCallback.afterDownSuccess();
      }

    };
  }

  /**
   * 下载一系列的文件
   *
   * @param paths    文件url集合
   * @param wrapper  包装器
   */
  public void downloadFiles(ArrayList<String> paths, NetworkRequestWrapper wrapper) {
    // Success is reported with no download when the utility finds the listed URLs' files in the
    // sound directory. Otherwise the whole list goes to downloadBatchOne.
    if (FileUtil2.checkUrlFilesExist(StoragePaths.getInstance().getSoundDir(), paths)) {
      downloadCallback.afterDownSuccess();
    } else {
      // With no manager or no activity, nothing starts and no callback of any kind fires on this
      // path.
      if (downloadManager != null && activity != null) {
        downloadManager.downloadBatchOne(
            paths,
            wrapper,
            fileListener,
            cancelListener,
            AppPrefs.isNetRemindEnabled());
      }
    }
  }

  /**
   * 单个文件下载
   *
   * @param data String(url)
   */
  public void downloadFile(String data, NetworkRequestWrapper wrapper) {
    downloadTarget = data;
    // The local path is the sound directory string joined directly with the file name taken from
    // the URL.
    if (!FileUtil2.fileExists(
        StoragePaths.getInstance().getSoundDir() + FileUtil2.getUrlFileName(data))) {
      if (downloadManager != null && activity != null) {
        downloadManager.downloadAudio(data, wrapper, fileDownloadListener, cancelListener,
            AppPrefs.isNetRemindEnabled());
      }
    } else {
      downloadCallback.afterDownSuccess();
    }
  }

  /**
   * 取消关联的所有http请求
   */
  public void cancelDownload(NetworkRequestWrapper wrapper) {
    if (downloadManager != null && activity != null) {
      // Only single-file requests set downloadTarget, so a batch cancel skips the message update
      // unless an earlier downloadFile left a URL here.
      if (downloadTarget != null) {
        downloadManager.updateWrapperMessage(wrapper, downloadTarget);
      }
      downloadManager.cancelDownload(wrapper);
    }
  }

  /**
   * 内部类
   * 取消下回调封装
   */
  public class DownloadCancelListener implements CancelListener {

    @Override
    public void onCancel() {
      // Passes true to mark the end as user-driven. Download failures from both listeners pass
      // false.
      downloadCallback.afterDownFailureOrCancel(true);
    }
  }

  public interface DownloadCallback {

    /**
     * 下载失败或取消后的回调
     */
    void afterDownFailureOrCancel(boolean isUserClicked);

    /**
     * 下载成功后的回调
     */
    void afterDownSuccess();
  }

}
