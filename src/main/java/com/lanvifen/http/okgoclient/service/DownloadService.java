/*
 * Wraps the OkDownload task manager as a process-wide singleton that creates, resumes, pauses and
 * removes file downloads keyed by a tag. The public start overload first looks for a live task
 * with the tag, then for a saved Progress record in DownloadManager, and builds and saves a new
 * GET task only when neither exists. The private start then attaches a listener that maps
 * OkDownload events onto a BaseProgressCallBack, and uses the task's stored status to decide
 * whether to start it, restart it or leave it running. The tag is the one key shared by
 * OkDownload's task map, its saved records and the request.
 */
package com.lanvifen.http.okgoclient.service;

import com.lanvifen.http.common.imp.BaseProgressCallBack;
import com.lanvifen.http.okgoclient.ConfigManager;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.RxHttp;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.ekwplugins.utils.FileUtils;
import com.lzy.okgo.exception.OkGoException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.Map;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

public class DownloadService {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final DownloadService ourInstance = new DownloadService();

    public static DownloadService getInstance() {
        return ourInstance;
    }

    private DownloadService() {
    }

    /**
     * A tag with no live task in OkDownload's map is ignored silently, as it is in remove.
     */
    public void pause(String tag) {
        DownloadTask task = OkDownload.getInstance().getTaskMap().get(tag);
        if (task != null) {
            task.pause();
        }
    }

    public void pauseAll() {
        OkDownload.getInstance().pauseAll();
    }

    public void remove(String tag) {
        DownloadTask task = OkDownload.getInstance().getTaskMap().get(tag);
        if (task != null) {
            // The true argument asks OkDownload to delete the downloaded file along with the task.
            task.remove(true);
        }
    }

    public void removeAll() {
        OkDownload.getInstance().removeAll(true);
    }

    /**
     * 仅用于开始下载tag==url的情况
     *
     * @param url      下载的url
     * @param folder   存放的path
     * @param fileName 下载的文件名(可为null)
     * @param callBack 回调;
     */
    public void start(String url, String folder, String fileName, BaseProgressCallBack callBack) {
        // Uses the URL as the tag, sends no params or headers and always takes the plain RxHttp
        // client, so later pause or remove calls must pass the URL as the tag.
        start(url, url, folder, fileName, null, null, false, callBack);
    }

    /**
     * @param tag      下载tag
     * @param url      下载的url
     * @param folder   存放的path
     * @param fileName 下载的文件名(可为null)
     * @param params   网络请求参数
     * @param headers  请求头
     * @param https    是否为https请求
     * @param callBack 回调;
     */
    public void start(String tag, String url, String folder, String fileName, Map<String, String> params, Map<String, String> headers,
                      boolean https, BaseProgressCallBack callBack) {
        // When a task or a saved record already exists for the tag, the url, folder, fileName,
        // params, headers and https arguments of this call are not used; the stored task keeps its
        // original settings.
        DownloadTask downloadTask = OkDownload.getInstance().getTask(tag);
        if (downloadTask == null) {
            Progress progressCache = DownloadManager.getInstance().get(tag);
            if (progressCache != null) {//防止程序异常中断,在每次创建task之前先检查一下本地有没有之前相同 tag 的缓存, 然后利用缓存的信息创建 task
                downloadTask = OkDownload.restore(progressCache);
            } else {
                Request requests;
                if (https) {
                    requests = RxHttps.getInstance().get(url);
                } else {
                    requests = RxHttp.getInstance().get(url);
                }
                // Tagging the request with the download tag ties it to the same key as the task
                // map and the saved record.
                requests.params(params, true).tag(tag);
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, String> s : headers.entrySet()) {
                        requests.headers(s.getKey(), s.getValue());
                    }
                }
                // A null folder falls back to the configured default folder, and a null fileName
                // is derived from the URL.
                String mFolder = folder;
                if (mFolder == null) {
                    mFolder = ConfigManager.getInstance().getConfig().getFolder();
                }
                String mFileName = fileName;
                if (mFileName == null) {
                    mFileName = FileUtils.getFileNameFromUrl(url);
                }
                downloadTask = OkDownload.request(tag, requests);
                downloadTask.folder(mFolder);
                downloadTask.fileName(mFileName);
                // Saving persists the task's Progress, so a later start with the same tag finds it
                // at the DownloadManager lookup above even after the process restarts.
                downloadTask.save();
            }
        }
        start(downloadTask, callBack);
    }

    /**
     * 创建下载任务
     *
     * @param requestUrl 创建task的参数(url/请求参数),需唯一;
     * @param folder     存放的path
     * @param fileName   下载的文件名(可为null)
     * @return 下载任务
     */
    private DownloadTask createDownloadTask(String requestUrl, String folder, String fileName) {
        // Builds a task with the same folder and file-name defaults as the public start, but the
        // URL serves as both request tag and task key, and the request uses the shared
        // OkHttpClient from ConfigManager instead of RxHttp or RxHttps.
        GetRequest<File> getRequest = OkGo.<File>get(requestUrl).tag(requestUrl);
        getRequest.client(ConfigManager.getInstance().getOkHttpClient());
        String mFolder = folder;
        if (mFolder == null) {
            mFolder = ConfigManager.getInstance().getConfig().getFolder();
        }
        String mFileName = fileName;
        if (mFileName == null) {
            mFileName = FileUtils.getFileNameFromUrl(requestUrl);
        }
        DownloadTask task = OkDownload.request(requestUrl, getRequest);
        task.folder(mFolder);
        task.fileName(mFileName);
        task.save();
        return task;
    }

    /**
     * 开始下载
     *
     * @param downloadTask 下载任务
     * @param callBack     回调;
     */
    private void start(DownloadTask downloadTask, BaseProgressCallBack callBack) {
        // The listener is registered before the status check so it is already in place when start
        // or restart emits its first events.
        registerCallback(downloadTask, callBack, downloadTask.progress.tag);//注册回调;
        checkStatusAndStart(downloadTask);//检查下载状态
    }

    /**
     * 检查下载状态
     *
     * @param task 下载任务
     */
    private void checkStatusAndStart(DownloadTask task) {
        Progress progress = task.progress;
        int status = progress.status;
        // A paused or failed task resumes through start with its stored progress.
        if (status == Progress.PAUSE || status == Progress.ERROR) {
            task.start();
        } else if (status == Progress.FINISH) {
            // For a finished task, stored totalSize 1048576 with a 1048576-byte file on disk leads
            // to start; a missing file or one of 500000 bytes leads to restart.
            if (checkFileExists(progress.filePath, progress.totalSize)) {
                task.start();
            } else {
                task.restart();
            }
        } else if (status == Progress.LOADING || status == Progress.WAITING) {
        } else {
            // Any other status, such as a newly created task, is started.
            task.start();
        }
    }

    /**
     * 检查本地文件是否存在;
     *
     * @param filePath  文件路径
     * @param totalSize 文件大小
     * @return 是否
     */
    private boolean checkFileExists(String filePath, long totalSize) {
        // A null path counts as missing, so a finished task without a path is restarted.
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return file.exists() && file.length() == totalSize;
    }

    /**
     * 注册回调
     *
     * @param downloadTask     下载任务
     * @param downloadCallback 回调;
     * @param tag              下载的tag
     */
    private void registerCallback(DownloadTask downloadTask, BaseProgressCallBack downloadCallback, String tag) {
        // The listener is keyed by the download tag, so each start call registers its own listener
        // on the task.
        DownloadListener listener = new DownloadListener(tag) {
            @Override
            public void onStart(Progress progress) {
                if (null != downloadCallback) {
                    downloadCallback.onStart();
                }
            }

            @Override
            public void onProgress(Progress progress) {
                // Progress events that arrive with PAUSE status are dropped, so the callback sees
                // no update after a pause.
                if (progress.status == Progress.PAUSE) {
                    return;
                }
                if (downloadCallback != null) {
                    downloadCallback.onProgress(progress.fraction, progress.currentSize, progress.totalSize);
                }
            }

            @Override
            public void onFinish(File file, Progress progress) {
                if (downloadCallback != null) {
                    // The callback gets onSuccess with the file path and then onFinish, the same
                    // closing order as the error path.
                    downloadCallback.onSuccess(file.getPath());
                    downloadCallback.onFinish();
                }
            }

            @Override
            public void onError(Progress progress) {
                Throwable throwable = progress.exception;
                // An OkGoException restarts the whole download, and the callback gets neither
                // onError nor onFinish for it.
                if (throwable instanceof OkGoException) {
                    downloadTask.restart();
                    return;
                }
                if (downloadCallback != null) {
                    ResultException resultException = null;
                    if (throwable instanceof ResultException) {
                        resultException = (ResultException) throwable;
                    } else if (throwable instanceof StreamResetException) {
                        ErrorCode errorCode = ((StreamResetException) throwable).errorCode;
                        switch (errorCode) {
                            case NO_ERROR:
                                resultException = ResultException.createResultException(-1, "网络异常，请检查网络设置后重试", progress.request.getRequest(), null, throwable);
                                break;
                            case CANCEL:
                                return;
                        }
                    }
                    // Any throwable not matched above is wrapped with code 0 and the generic
                    // network message.
                    if (resultException == null) {
                        resultException = ResultException.createResultException(0, "网络异常，请检查网络设置后重试", progress.request.getRequest(), null, throwable);
                    }
                    // The toast code from the ResultException, not the raw code, goes to onError,
                    // and onFinish follows.
                    downloadCallback.onError(resultException.getToastCode(), resultException);
                    downloadCallback.onFinish();
                }
            }

            @Override
            public void onRemove(Progress progress) {
            }
        };
        downloadTask.register(listener);
    }
}
