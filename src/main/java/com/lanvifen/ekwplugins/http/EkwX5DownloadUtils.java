/*
 * Downloads a batch of URLs into one destination folder through DownListServicePro and reports
 * progress and the final result to an EkwX5DownloadCallback. A single EkwDownloadData object is
 * reused for every report. In-flight reports carry a percentage and no path list; the finish
 * report carries the collected local paths and either progress 100 or the failed flag. Per-file
 * callbacks append to mLocalPaths in callback order, adding a placeholder for each failed file.
 * downloadBatch cancels whatever the service was running and resets counters before starting, and
 * after cancelAll drops the service the next batch creates a fresh one.
 */
package com.lanvifen.ekwplugins.http;

import android.content.Context;

import com.lanvifen.ekwplugins.data.EkwDownloadData;
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;

import java.util.ArrayList;
import java.util.List;

public class EkwX5DownloadUtils {
    private static final String TAG = "EkwX5DownloadUtils";
    /**
     * Stored in the path list in place of a real path, so the list keeps one entry per finished
     * file, failures included.
     */
    private static final String FAILED_DOWNLOAD_FILE = "null";

    private Context mCtx;
    private EkwX5DownloadCallback mDownloadCb;
    private boolean ignoreFailed;

    private int mIndex;
    private int mFailedCount;
    private int mTotal;
    private List<String> mLocalPaths = new ArrayList<>();

    private EkwDownloadData mProgressData;


    private DownListServicePro downListService;

    public EkwX5DownloadUtils(Context context, EkwJsBridge.CommonData data, boolean ignoreFailed, EkwX5DownloadCallback downloadCb) {
        this.mCtx = context;
        this.mDownloadCb = downloadCb;
        this.ignoreFailed = ignoreFailed;
        mProgressData = new EkwDownloadData();
        downListService = new DownListServicePro();
    }

    public void cancelAll() {
        if (downListService != null) {
            downListService.cancel();
            downListService = null;
        }
    }

    /**
     * A null or empty list returns without any callback, so the caller gets no finish report.
     */
    public void downloadBatch(List<String> audioUrls, String destPath) {
        if (audioUrls == null || audioUrls.size() <= 0) {
            return;
        }

        if (downListService == null) {
            downListService = new DownListServicePro();
        } else {
            downListService.cancel();
        }
        mIndex = 0;
        mFailedCount = 0;
        mTotal = audioUrls.size();
        mLocalPaths.clear();
        mProgressData.reset();
        downListService.download(mCtx, audioUrls, destPath, new NetworkBatchFileCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinished(int successCount, int allCount, long taskId) {
                if (mDownloadCb != null) {
                    // && binds tighter than ||: with ignoreFailed, 3 of 5 successes still counts
                    // as complete (progress 100), without it the batch is marked failed; 0 of 0
                    // also counts as complete.
                    if (ignoreFailed && successCount > 0 || successCount == allCount) {
                        mProgressData.loadingProgress = 100;
                    } else {
                        mProgressData.loadingFailed = true;
                    }

                    // The same list object is handed over, and the next downloadBatch clears it.
                    mProgressData.localAudioSrcArr = mLocalPaths;
                    mDownloadCb.onProgress(mProgressData, true, successCount, allCount);
                }
            }

            @Override
            public void onFileSuccess(String orgUrl, String localPath, long taskId) {
                mIndex++;
                mLocalPaths.add(localPath);
            }

            @Override
            public void onFileFailed(String orgUrl, int errorCode, String msg, long taskId) {
                mIndex++;
                mFailedCount++;
                // 下载失败
                mLocalPaths.add(FAILED_DOWNLOAD_FILE);
            }

            @Override
            public void onLoading(float progress) {
                if (mDownloadCb != null) {
                    // Paths are cleared so in-flight reports carry none; the fraction is
                    // truncated, e.g. 0.456 becomes 45.
                    mProgressData.localAudioSrcArr = null;
                    mProgressData.loadingProgress = (int) (progress * 100);
                    mDownloadCb.onProgress(mProgressData, false, -1, -1);
                }
            }
        });
    }

    /**
     * successCount and allCount are -1 on in-flight reports and real counts only when isFinish is
     * true.
     */
    public interface EkwX5DownloadCallback {
        void onProgress(EkwDownloadData progressData, boolean isFinish, int successCount, int allCount);
    }
}
