/*
 * Wraps OkHttpUtils so callers can send GET or POST string requests, download one file or a list
 * of files with progress, and cancel downloads. String requests go through sendConnection, which
 * adds header data from DataUtils and passes OkHttp events to a NetWorkCallBack through
 * EkNetWorkStringCallBack. When cancellation is asked for, each download records a
 * DownloadInfoEntity in the shared mDLInfoList, so stopDownload and stopAllDownload can later find
 * the live Call by its save path. Batch downloads run one file at a time:
 * DownloadBatchCallBack.download starts a request, and its own onResponse or onError calls
 * download again for the next index.
 */
package com.lanvifen.lanvifen_race.okhttp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvifen.lanvifen_race.RaceSDK;
import com.lanvifen.lanvifen_race.okhttp.callback.FileBatchCallBack;
import com.lanvifen.lanvifen_race.okhttp.callback.FileCallBack;
import com.lanvifen.lanvifen_race.okhttp.callback.StringCallback;
import com.lanvifen.lanvifen_race.okhttp.entity.DownloadInfoEntity;
import com.lanvifen.lanvifen_race.okhttp.request.RequestCall;
import com.lanvifen.lanvifen_race.utils.FileUtil;
import com.lanvifen.lanvifen_race.utils.DataUtils;
import com.lanvifen.lanvifen_race.utils.Logger;
import com.lanvifen.lanvifen_race.utils.StringUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 描述：  封装请求类,设置相同的请求对象,以及请求回调
 */
public class NetWorkRequest {
    public static final int FILE_ZIP = 0, FILE_IMAGE = 1, FILE_AUDIO = 2, FILE_VIDEO = 3;
    public static final int METHOD_BATCH_IMAGE = 20, METHOD_BATCH_SOUND = 21, METHOD_BATCH_DUBBING = 22;
    /**
     * Header modes chosen by the reqX and reqXParams pairs; both modes load the same header map
     * from DataUtils, so the choice does not change the request sent.
     */
    private static final int HTTP_STATE_DEFAULT_PARAMS = 1;
    private static final int HTTP_STATE_NO_TOKEN_PARAMS = 2;
    /**
     * Header map of the latest request; it is rewritten before every string or download request on
     * this instance, so all of them share it.
     */
    private Map<String, String> head;
    private Context mContext;

    /**
     * Set by cancelDownloadAll and cleared when any download starts; a batch callback that finds
     * it true on a response, or on an error in skip mode, stops the chain without starting the
     * next file and resets it.
     */
    private boolean isCancelAll = false;

    /**
     * Entries for downloads started with isCancel true, keyed by save path; stopDownload finds the
     * Call here, and the finish, error and cancel paths remove or clear entries.
     */
    private List<DownloadInfoEntity> mDLInfoList;
    /**
     * Holds the list passed to downBatchFile by reference; each batch success removes its URL from
     * this same list, so the caller's list shrinks as files finish.
     */
    private List<String> downUrls;

    public NetWorkRequest(Context context) {
        // Keeps the application context rather than the one passed in, so this object does not
        // hold on to an Activity.
        mContext = context.getApplicationContext();
        if (mDLInfoList == null) {
            mDLInfoList = new ArrayList<>();
        }
    }

    /**
     * 请求方式
     */
    public enum HttpMethod {
        ekPost, ekGet;
    }

    /**
     * 描述： 通知请求结果
     */
    public interface NetWorkCallBack {
        void onSuccess(String url, String r, int id);

        void onFailure(String url, String msg, int id);

        void onStart(int id);

        void onReqFinish(int id);
    }

    public interface NetWorkFileCallBack {
        void onFailure(Bundle bundle, String msg);

        void onSuccess(String path);

        void onLoading(float progress);

        void onFileStart();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadFormat {
    }

    public interface OSSUploadCallback {
        void onOssOrder(String url, int id);

        void onSuccess(String url, String callback, int id);

        void onFailure(String url, String msg, int id);

        void onLoading(float progress, int id);

        void onStart(int id);
    }

    /**
     * Builds a new OSSUploader for each call; progress and results reach the caller only through
     * the given OSSUploadCallback.
     */
    public void ossUpload(String url, String filePath, @UploadFormat int format, int gameType, OSSUploadCallback call) {
        new OSSUploader(mContext, call).upload(url, filePath, format, gameType);
    }

    public void reqPost(String url, Map<String, String> params, int gameId, NetWorkCallBack requestCallBack) {
        sendConnection(HttpMethod.ekPost, url, params, gameId, requestCallBack, HTTP_STATE_NO_TOKEN_PARAMS);
    }

    public void reqPostParams(String url, Map<String, String> params, int gameId, NetWorkCallBack requestCallBack) {
        sendConnection(HttpMethod.ekPost, url, params, gameId, requestCallBack, HTTP_STATE_DEFAULT_PARAMS);
    }

    public void reqGet(String url, Map<String, String> params, int gameId, NetWorkCallBack requestCallBack) {
        sendConnection(HttpMethod.ekGet, url, params, gameId, requestCallBack, HTTP_STATE_NO_TOKEN_PARAMS);
    }

    public void reqGetParams(String url, Map<String, String> params, int gameId, NetWorkCallBack requestCallBack) {
        sendConnection(HttpMethod.ekGet, url, params, gameId, requestCallBack, HTTP_STATE_DEFAULT_PARAMS);
    }

    /**
     * 网络连接
     *
     * @param basePost        请求方式
     * @param url             请求地址
     * @param params          请求参数，不能为空
     * @param gameId          请求id
     * @param requestCallBack 回调
     * @param httpState       参数状态
     */
    private void sendConnection(HttpMethod basePost, String url, Map<String, String> params, int gameId,
                                NetWorkCallBack requestCallBack, int httpState) {
        // A null or empty params map is rejected with IllegalArgumentException before any header
        // or request is built, so even a GET needs at least one entry.
        if (params == null || params.size() <= 0) {
            throw new IllegalArgumentException("check your Params key or value length!");
        }
        // Any httpState other than the two modes leaves head holding the map from the previous
        // request.
        switch (httpState) {
            case HTTP_STATE_DEFAULT_PARAMS:
                head = DataUtils.getHeadData(mContext);
                break;
            case HTTP_STATE_NO_TOKEN_PARAMS:
                head = DataUtils.getHeadData(mContext);
                break;
        }
        // gameId becomes the OkHttp request id, and every NetWorkCallBack method gets it back as
        // its id argument.
        if (basePost == HttpMethod.ekPost) {
            OkHttpUtils.post().headers(head).url(url).id(gameId).params(params).build()
                    .execute(new EkNetWorkStringCallBack(url, requestCallBack));
        } else if (basePost == HttpMethod.ekGet) {
            OkHttpUtils.get().headers(head).url(url).id(gameId).params(params).build()
                    .execute(new EkNetWorkStringCallBack(url, requestCallBack));
        }
    }

    /**
     * 下载的请求
     *
     * @param url             文件路径
     * @param destDir         存放文件夹路径
     * @param requestCallBack 回调
     */
    public void downFile(String url, String destDir, boolean isCancel,
                         NetWorkFileCallBack requestCallBack) {
        // The file name comes from the URL, so the save path is destDir plus that name;
        // stopAllDownload rebuilds the same path to find the entry.
        String mFileName = StringUtils.convertAudioUrlToFileName(url);
        // Appends a slash only when it is missing, e.g. "/data/a" becomes "/data/a/", so the
        // joined save path is a path inside that folder.
        destDir = destDir.endsWith("/") ? destDir : destDir + "/";
        // Starting a single download drops every tracked entry, so earlier downloads can no longer
        // be stopped by path.
        if (mDLInfoList != null) {
            mDLInfoList.clear();
        }
        isCancelAll = false;
        DownloadFileCallBack fileCallback = new DownloadFileCallBack(url, destDir, mFileName, requestCallBack);
        head = DataUtils.getHeadData(mContext);
        RequestCall call = OkHttpUtils.get().headers(head).url(url).build();
        // The request starts before the entity is recorded, so the Call stored below is the one
        // already running.
        call.execute(fileCallback);
        // Only cancellable downloads are tracked; without isCancel, stopDownload cannot find this
        // request.
        if (isCancel) {
            DownloadInfoEntity entity = new DownloadInfoEntity();
            entity.setDownloadUrl(url);
            entity.setCall(call.getCall());
            entity.setFileSavePath(destDir + mFileName);
            if (mDLInfoList != null) {
                mDLInfoList.add(entity);
            }
        }
    }

    /**
     * 批量下载文件
     *
     * @param mUrl            文件地址列表
     * @param mSaveFileDir    存放文件夹路径
     * @param requestCallBack 回调
     */
    public void downBatchFile(ArrayList<String> mUrl, boolean isCancel, int method, String mSaveFileDir,
                              boolean figure, NetWorkFileCallBack requestCallBack) {
        if (!mSaveFileDir.endsWith("/"))
            mSaveFileDir += "/";
        // A null or empty list starts nothing and reports failure with a null bundle.
        if (mUrl != null && mUrl.size() > 0) {
            isCancelAll = false;
            if (mDLInfoList != null) {
                mDLInfoList.clear();
            }
            downUrls = mUrl;
            // One callback object drives the whole batch; download begins with the first file not
            // yet on disk.
            DownloadBatchCallBack batchCallBack = new DownloadBatchCallBack(mUrl, method, mSaveFileDir, isCancel,
                    figure, requestCallBack);
            batchCallBack.download(isCancel);
        } else if (requestCallBack != null) {
            requestCallBack.onFailure(null, "Array is empty");
        }
    }

    /**
     * 删除原有列表
     *
     * @param path 文件保存路径
     */
    private void removeDLInfoEntity(String path) {
        // Untracks entries whose save path equals path; the single-file callback calls this when
        // its download succeeds or fails.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (mDLInfoList == null || mDLInfoList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mDLInfoList.size(); i++) {
            String url = mDLInfoList.get(i).getFileSavePath();
            if (!TextUtils.isEmpty(url) && url.equals(path)) {
                mDLInfoList.remove(mDLInfoList.get(i));
            }
        }
    }

    /**
     * Each save path is rebuilt as destDir plus the name derived from the URL, so destDir needs
     * the same trailing slash that was used when the download started.
     */
    public void stopAllDownload(List<String> urls, String destDir) {
        if (urls == null || urls.size() <= 0 || mDLInfoList == null) {
            return;
        }
        for (int index = 0; index < urls.size(); index++) {
            String filePaht = destDir + StringUtils.convertAudioUrlToFileName(urls.get(index));
            stopDownload(filePaht);
        }
    }

    /**
     * Cancels the tracked Call whose save path matches, deletes the partial file once the call
     * reports it is canceled, and drops the entry.
     */
    public void stopDownload(String mfilePath) {
        if (TextUtils.isEmpty(mfilePath)) {
            return;
        }
        if (mDLInfoList == null || mDLInfoList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mDLInfoList.size(); i++) {
            DownloadInfoEntity down = mDLInfoList.get(i);
            String url = down.getFileSavePath();
            if (!TextUtils.isEmpty(url) && url.equals(mfilePath)) {
                Call mCall = down.getCall();
                if (mCall != null && !mCall.isCanceled()) {
                    mCall.cancel();
                }
                if (mCall.isCanceled()) {
                    FileUtil.deleteFile(url);
                }
                mDLInfoList.remove(down);
            }
        }
    }

    /**
     * 设置全部取消 只是取消当前正在下载的数据.
     */
    public void cancelDownloadAll() {
        // Only sets the flag; no running Call is canceled here, the current file keeps
        // downloading, and a batch chain stops at its next response or skipped error.
        isCancelAll = true;
    }

    /**
     * 封装网络数据请求的回调
     */
    public class EkNetWorkStringCallBack extends StringCallback {

        /**
         * Caller listener; every override checks it for null, so passing null sends the request
         * without notifications.
         */
        public NetWorkCallBack mReqCallBack;
        public String mUrl = "";

        public EkNetWorkStringCallBack(String url, NetWorkCallBack reqCallBack) {
            mUrl = url;
            mReqCallBack = reqCallBack;
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            if (mReqCallBack != null) {
                mReqCallBack.onReqFinish(id);
            }
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            if (mReqCallBack != null) {
                mReqCallBack.onStart(id);
            }
        }

        @Override
        public void onError(Call call, Exception e, int method) {
            // The failure message is the exception's toString, which lets
            // NetWorkUtil.isNetworkError match exception class names in it.
            if (mReqCallBack != null)
                mReqCallBack.onFailure(mUrl, e.toString(), method);
        }

        @Override
        public void onResponse(String response, int method) {
            if (mReqCallBack != null) {
                mReqCallBack.onSuccess(mUrl, response, method);
            }
        }
    }

    /**
     * 描述： 带进度条的下载
     */
    public class DownloadFileCallBack extends FileCallBack {
        private NetWorkFileCallBack mCallBack;
        private String mFileName;
        private String mUrl, mDestFileDir;

        /**
         * The parent FileCallBack gets the folder and name, which decide where the body is
         * written; the same pair is kept here to delete or untrack that file.
         */
        public DownloadFileCallBack(String url, String destFileDir, String fileName,
                                    NetWorkFileCallBack requestCallBack) {
            super(destFileDir, fileName);
            mCallBack = requestCallBack;
            mUrl = url;
            mFileName = fileName;
            mDestFileDir = destFileDir;
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            if (mCallBack != null) {
                mCallBack.onFileStart();
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            super.inProgress(progress, total, id);
            Logger.d(RaceSDK.getTAG(), "NetWorkRequest===inProgress===progress:" + progress + "==total:" + total);
            // Progress is treated as a fraction and scaled to a percent, e.g. 0.42 becomes 42;
            // negative values are dropped.
            if (mCallBack != null && (progress >= 0)) {
                mCallBack.onLoading(progress * 100);
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // On failure the entry is untracked and the partial file deleted, then an empty Bundle
            // is sent with the exception text.
            removeDLInfoEntity(mDestFileDir + mFileName);
            FileUtil.deleteFile(mDestFileDir + mFileName);
            if (mCallBack != null) {
                Bundle mBundle = new Bundle();
                mCallBack.onFailure(mBundle, e.toString());
            }
        }

        @Override
        public void onResponse(File response, int id) {
            removeDLInfoEntity(mDestFileDir + mFileName);
            if (mCallBack != null) {
                // Only the file name, not the full path, is reported on success.
                mCallBack.onSuccess(response.getName());
            }
        }

        @Override
        public void onCancel(Request request, int id) {
            super.onCancel(request, id);
            // Cancellation deletes the partial file but sends nothing to the caller.
            if (!TextUtils.isEmpty(mFileName)) {
                FileUtil.deleteFile(mDestFileDir + mFileName);
            }
        }
    }

    /**
     * Downloads a list of URLs one after another with a single callback instance; mIndex points at
     * the current file and downedFilesNum counts files that already existed or finished.
     */
    public class DownloadBatchCallBack extends FileBatchCallBack {
        private NetWorkFileCallBack mCallBack;
        private int mIndex;
        private int mTotal;
        private boolean isCancel;
        /**
         * When true, the first failed file ends the batch with onFailure; when false, the failed
         * file is skipped and the next one starts.
         */
        private boolean mIsFull;
        private File mResp;
        private ArrayList<DownLoadData> mArray;
        private int downedFilesNum;
        private long mStartTime;

        /**
         * Fills mArray but leaves mTotal at 0 and mCallBack null, so download() on an object built
         * this way ends at once without any callback.
         */
        public DownloadBatchCallBack(String url, int mType, String fileDir, String mFileName) {
            super(fileDir, mFileName);
            downedFilesNum = 0;
            mArray = new ArrayList<>();
            mArray.add(new DownLoadData(url, fileDir, fileDir + StringUtils.convertAudioUrlToFileName(url),
                    StringUtils.convertAudioUrlToFileName(url)));
        }

        public DownloadBatchCallBack(List<String> mUrls, int mType, String fileDir, boolean isCancel, boolean figure,
                                     NetWorkFileCallBack callBack) {
            this.isCancel = isCancel;
            mIsFull = figure;
            mTotal = mUrls.size();
            mArray = new ArrayList<>(mTotal);
            downedFilesNum = 0;
            // Each entry's save path is fileDir plus the name derived from the URL, the same path
            // stopAllDownload rebuilds.
            for (String url : mUrls) {
                String mFileName;
                mFileName = StringUtils.convertAudioUrlToFileName(url);
                mArray.add(new DownLoadData(url, fileDir, fileDir + mFileName,
                        StringUtils.convertAudioUrlToFileName(url)));
            }
            mCallBack = callBack;
            mIndex = 0;
            mStartTime = 0;

        }

        /**
         * Called once by downBatchFile and again after each success or skipped error; it skips
         * files already on disk, requests the next missing one, and reports the result once the
         * index passes the end.
         */
        public void download(boolean isCancel) {
            // Reached after the last file's response or error: success if at least one file
            // existed or finished, otherwise failure; tracked entries are dropped either way.
            if (mTotal <= mIndex) {//下载结束
                if (mDLInfoList != null) {
                    mDLInfoList.clear();
                }
                if (null != mCallBack) {
                    if (downedFilesNum > 0) {
                        mCallBack.onSuccess("");
                    } else {
                        Bundle bundle = new Bundle();
                        mCallBack.onFailure(bundle, "下载失败~");
                    }
                }
                return;
            }


            // Existing files count as done without a request, e.g. with 3 URLs where the first two
            // exist, mIndex becomes 2 and only the third is fetched.
            while (mIndex < mTotal) {
                String path = mArray.get(mIndex).filePath;
                if (FileUtil.isFileExists(path)) {
                    downedFilesNum++;
                    mIndex++;
                } else {//该文件未曾下载，开始下载
                    break;
                }
            }
            // Every remaining file already existed, so this path reports success without checking
            // downedFilesNum.
            if (mTotal <= mIndex) {//下载结束
                if (mDLInfoList != null) {
                    mDLInfoList.clear();
                }
                if (null != mCallBack) {
                    mCallBack.onSuccess("");
                }
                return;
            }
            DownLoadData data = mArray.get(mIndex);
            mStartTime = System.currentTimeMillis();
            // Points the shared FileBatchCallBack target at this entry's folder and name before
            // the request, because the same callback writes every file.
            setBatchFile(data.fileDir, data.fileName);
            head = DataUtils.getHeadData(mContext);
            RequestCall calls = OkHttpUtils.get().headers(head).url(data.url).build();
            // Passing this makes the response or error call download again, which gives a
            // one-at-a-time chain rather than parallel requests.
            calls.execute(this);
            if (isCancel) {
                DownloadInfoEntity eny = new DownloadInfoEntity();
                eny.setCall(calls.getCall());
                eny.setDownloadUrl(data.url);
                eny.setFileSavePath(mArray.get(mIndex).filePath);
                if (mDLInfoList != null) {
                    mDLInfoList.add(eny);
                }
            }
        }

        @Override
        public void onResponse(File response, int id) {
            // The finished file is untracked by its save path before the cancel check, so a
            // stopped batch leaves no entry for it.
            removeDLInfoEntity(mArray.get(mIndex).filePath);
            mResp = response;
            Logger.e(RaceSDK.getTAG(),
                    "downfile  onResponse==============>" + mIndex + "   " + mResp);
            // A pending cancel-all ends the chain here after the current file is saved; the flag
            // is reset so the next batch can run.
            if (isCancelAll) {
                isCancelAll = false;
                return;
            }
            // Removes the URL from the caller's list held in downUrls, so the caller can see which
            // URLs are still pending.
            downUrls.remove(mArray.get(mIndex).url);
            mIndex++;
            downedFilesNum++;
            download(isCancel);
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            super.inProgress(progress, total, id);
            // A negative total means the length is unknown, so no overall progress is reported.
            if (total < 0) {
                return;
            }
            float sum = progress * total;
            if (mCallBack != null) {
                // Overall progress is the finished share plus this file's share: with 4 files,
                // mIndex 1 and progress 0.5, p = 0.5/4 + 1/4 = 0.375, sent as 37.5; a total of 0
                // gives NaN, which fails both checks, so nothing is sent.
                float p = sum / (mTotal * total) + (float) mIndex / mTotal;
                if (p > 1) {
                    p = 1;
                }
                if (p >= 0) {
                    mCallBack.onLoading(p * 100);
                }
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Deletes the save file of every tracked entry, then clears the list, so stopDownload
            // no longer finds any of them.
            if (mDLInfoList != null && mDLInfoList.size() > 0) {
                for (int i = 0; i < mDLInfoList.size(); i++) {
                    String path = mDLInfoList.get(i).getFileSavePath();
                    FileUtil.deleteFile(path);
                }
            }
            if (mDLInfoList != null) {
                mDLInfoList.clear();
            }
            if (mIsFull) {
                if (mCallBack != null) {
                    Bundle bundle = new Bundle();
                    mCallBack.onFailure(bundle, e.toString());
                }
            } else {
                if (isCancelAll) {
                    isCancelAll = false;
                    return;
                }
                // The failed file is skipped without being counted, so a batch in which every file
                // fails ends with onFailure.
                mIndex++;
                download(isCancel);
            }
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // onFileStart fires only for a request at index 0; if the first files already exist,
            // no start event is sent.
            if (null != mCallBack && mIndex == 0) {
                mCallBack.onFileStart();
            }
        }

        @Override
        public void onCancel(Request request, int id) {
            Logger.e(RaceSDK.getTAG(), "取消下载文件    " + id);
            super.onCancel(request, id);
            // Cancelling any one file deletes every tracked file and clears the list; nothing is
            // sent to the caller.
            if (mDLInfoList != null && mDLInfoList.size() > 0) {
                for (int i = 0; i < mDLInfoList.size(); i++) {
                    DownloadInfoEntity entity = mDLInfoList.get(i);
                    FileUtil.deleteFile(entity.getFileSavePath());
                }
            }
            if (mDLInfoList != null) {
                mDLInfoList.clear();
            }
        }
    }

    /**
     * Per-URL record: filePath is fileDir plus fileName, and the on-disk check in download uses
     * filePath.
     */
    public class DownLoadData {
        public String url;            //下载地址
        public String filePath;    //下载后保存的文件路径
        public String fileName;
        public String fileDir;

        public DownLoadData(String mUrl, String fileDir, String path, String name) {
            url = mUrl;
            fileName = name;
            filePath = path;
            this.fileDir = fileDir;
        }
    }
}
