/*
 * Adapts the app's listener interfaces to the HTTP layer. GET and POST calls go through HttpProxy,
 * batch downloads through one DownloadListService, single files through an HttpProxy download
 * under a temporary name, and uploads through OSSFileUploaderService. Each adapter records the
 * start time at the call, reports elapsed milliseconds and passes back the caller's type code. The
 * public get and post helpers differ only in the keys they add to params before calling doGet or
 * doPost, always with signing on.
 */
package com.lanvifen.httpplus;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseCallBack;
import com.lanvifen.http.common.interfaces.ProgressCallBack;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.DownloadListService;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;

import app.main.common.config.StoragePaths;
import app.json.JsonUtils;

import app.callback2.FileListener;
import app.callback2.ProgressListener;
import app.callback2.ResultListener2;
import app.util2.FileUtil2;
import app.util2.Logger3;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NetworkRequestWrapper {


    /**
     * The batch in progress, or null when none has started, the last one finished or it was
     * cancelled; only one batch is tracked at a time.
     */
    public DownloadListService downloadListService;

    public NetworkRequestWrapper(Context context) {
    }

    public void getWithAuth(String url, @Nullable Object tag,
                            Map<String, String> params, int type, ResultListener2 listener) {
        // A null map is replaced with a new one. Otherwise the caller's own map gets the added
        // keys, so reusing that map carries them into later calls.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("token", null);
        params.put("uid", null);
        doGet(url, tag, params, true, type, listener);
    }

    public void getWithParams(String url, @Nullable Object tag,
                              Map<String, String> params, int type, ResultListener2 listener) {
        // The params are passed unchanged and may be null; the only difference from getWithAuth is
        // that no keys are added.
        doGet(url, tag, params, true, type, listener);
    }

    public void postWithAuth(String url, @Nullable Object tag, Map<String, String> params, int type,
                             ResultListener2 listener) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("uid", null);
        params.put("token", null);
        doPost(url, tag, params, true, type, listener);
    }


    /**
     * Adds the uid, token and v keys, a union of postWithAuth and postWithVersionParam.
     */
    public void postWithVersion(String url, @Nullable Object tag, Map<String, String> params, int type,
                                ResultListener2 listener) {
        if (params == null)
            params = new HashMap<>();
        params.put("uid", null);
        params.put("token", null);
        params.put("v", null);
        doPost(url, tag, params, true, type, listener);
    }

    public void postWithParams(
            @Nullable String url,
            @Nullable Object tag,
            Map<String, String> params, int type, ResultListener2 listener) {
        doPost(url, tag, params, true, type, listener);
    }


    public void postWithVersionParam(String url, @Nullable Object tag, Map<String, String> params,
                                     int type, ResultListener2 listener) {
        if (params == null)
            params = new HashMap<String, String>();
        params.put("v", null);
        doPost(url, tag, params, true, type, listener);
    }

    public void downloadBatchByType(ArrayList<String> urls, @UploadFormat int type,
                                    FileListener listener) {
        // A null or empty list returns at once, and the listener is never called.
        if (urls != null && urls.size() > 0) {
            String dir = StoragePaths.getInstance().getSoundDir();
            // Type 20 saves to the images directory, 23 to the PPT directory, and any other value
            // to the sound directory.
            if (type == 20) {
                dir = StoragePaths.getInstance().getImagesDir();
            } else if (type == 23) {
                dir = StoragePaths.getInstance().getPptDir();
            }
            downloadBatch(urls, dir, listener);
        }
    }

    public final void downloadBatch(ArrayList<String> urls, String dir, FileListener listener) {
        // Starting a batch cancels the previous one, so its callbacks belong to a service that is
        // no longer tracked.
        if (downloadListService != null) {
            downloadListService.cancel();
        }
        Logger3.error("downfiles", "downBatchWrapper============urls:" + JsonUtils.toJson(urls));
        downloadListService = new DownloadListService();
        downloadListService.download(urls, urls, dir, new NetworkBatchFileCallBack() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onFileSuccess(String url, String path, long useTime) {
                if (listener != null) {
                    listener.onFileSuccess(url, path, useTime);
                }
            }

            @Override
            public void onFileFailed(String url, int errorCode, String message, long useTime) {
                if (listener != null) {
                    listener.onFileFailed(url, errorCode, message, useTime);
                }
            }

            @Override
            public void onLoading(float progress) {
                Logger3.error("downfiles", "downBatchWrapper============percent:" + progress);
                if (listener != null) {
                    // The service reports a fraction and the listener expects a percentage: 0.42
                    // becomes 42.
                    listener.onLoading(progress * 100);
                }
            }

            @Override
            public void onFinished(int violateNum, int successNum, long time) {
                // The field is cleared before the listener runs, so a new batch started from
                // onFinished stays tracked.
                downloadListService = null;
                if (listener != null) {
                    listener.onFinished(violateNum, successNum, time);
                }
            }
        });
    }

    public void downloadFile(String url, @Nullable Object tag, ProgressListener listener) {
        // Saves into the sound directory under the file name taken from the URL.
        downloadAndRename(url, tag, StoragePaths.getInstance().getSoundDir(),
                FileUtil2.getUrlFileName(url), 31, listener);
    }

    public final void downloadAndRename(String url, @Nullable Object tag, @Nullable String filePath,
                                        @Nullable String fileName,
                                        int type, ProgressListener listener) {
        long start = System.currentTimeMillis();
        // The paths are joined by plain concatenation, so filePath must end with a separator. For
        // example, "/data/snd/" and "a.mp3" give the temporary file "/data/snd/a.mp3.tmp" and the
        // final file "/data/snd/a.mp3".
        String tmpName = fileName + ".tmp";
        String tmpFilePath = filePath + tmpName;
        String finishFilePath = filePath + fileName;
        HttpProxy.getInstance().download(url, tag, null, filePath,
                tmpName, true, new ProgressCallBack() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onProgress(float progress, long total, long curr) {
                        if (listener != null) {
                            listener.onLoading(progress);
                        }
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        // The temporary file is renamed before the listener is told, so the path
                        // it receives points to the final name. The cache-success path below does
                        // the same.
                        FileUtil2.renameFile(tmpFilePath, finishFilePath);
                        if (listener != null) {
                            listener.onSuccess(finishFilePath, System.currentTimeMillis() - start);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String filePath) {
                        FileUtil2.renameFile(tmpFilePath, finishFilePath);
                        if (listener != null) {
                            listener.onSuccess(finishFilePath, System.currentTimeMillis() - start);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(int errorNo, Throwable throwable) {
                        // This relies on the throwable being a ResultException, since any other
                        // type throws ClassCastException here. The listener always gets failure
                        // code 0 instead of errorNo.
                        ResultException resultException = (ResultException) throwable;
                        if (listener != null) {
                            listener.onFailure(0, resultException.getToast(),
                                    System.currentTimeMillis() - start);
                        }
                    }
                });
    }

    public void uploadFile(String filePath, String type, @UploadFormat int uploadType,
                           int privilege,
                           OSSFileUploadCallback ossUploadCallback) {
        // Each call builds its own uploader with the caller's callback; nothing here keeps a
        // reference for cancelling it.
        OSSFileUploaderService uploaderService =
                new OSSFileUploaderService(ossUploadCallback);
        uploaderService.upload(
                filePath,
                true,
                null,
                type,
                uploadType,
                privilege);
    }

    public final void doGet(
            @Nullable String url,
            final @Nullable Object tag,
            Map<String, String> params,
            boolean isSign,
            final int type,
            final ResultListener2 listener) {
        // The start time is taken before the request is queued, so the reported duration includes
        // queueing and network time.
        final long start = System.currentTimeMillis();
        HttpProxy.getInstance().get(url, tag, params, isSign, new BaseCallBack() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart(type);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    listener.onSuccess(url, data, type, System.currentTimeMillis() - start);
                }
            }

            @Override
            public void onCacheSuccess(String data) {
                // Cached data is reported through the listener's onSuccess, the same as fresh
                // data, so listeners cannot tell the two apart.
                super.onCacheSuccess(data);
                if (listener != null) {
                    listener.onSuccess(url, data, type, System.currentTimeMillis() - start);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int errorNo, Throwable throwable) {
                throwable.printStackTrace();
                // Like the download path, this relies on HttpProxy passing a ResultException. The
                // stack trace is printed before the listener is notified.
                ResultException resultException = (ResultException) throwable;
                if (listener != null) {
                    listener.onFailure(url, errorNo,
                            resultException.getToast(), type, System.currentTimeMillis() - start);
                }
            }
        });
    }

    public final void doPost(
            @Nullable String url,
            final @Nullable Object tag,
            Map<String, String> params,
            boolean isSign,
            final int type,
            final ResultListener2 listener) {
        final long start = System.currentTimeMillis();
        // Mirrors doGet step for step; the only difference is HttpProxy.post.
        HttpProxy.getInstance().post(url, tag, params, isSign, new BaseCallBack() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart(type);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    listener.onSuccess(url, data, type, System.currentTimeMillis() - start);
                }
            }

            @Override
            public void onCacheSuccess(String data) {
                super.onCacheSuccess(data);
                if (listener != null) {
                    listener.onSuccess(url, data, type, System.currentTimeMillis() - start);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int errorNo, Throwable throwable) {
                throwable.printStackTrace();
                ResultException resultException = (ResultException) throwable;
                if (listener != null) {
                    listener.onFailure(url, errorNo,
                            resultException.getToast(), type, System.currentTimeMillis() - start);
                }
            }
        });
    }

    public void cancelDownloadList() {
        if (downloadListService != null) {
            // Clears the field after cancelling so a later downloadBatch does not cancel the same
            // service again. Without a batch in progress, the call does nothing.
            downloadListService.cancel();
            downloadListService = null;
        }
    }

    public void cancelByTag(String tag) {
        // Cancels requests made through HttpProxy with this tag; batch downloads have their own
        // cancel method, cancelDownloadList.
        HttpProxy.getInstance().cancelTag(tag);
    }

    /**
     * With source retention and no listed values, the annotation only marks int parameters for
     * readers and does not limit which values are accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadFormat {
    }

}
