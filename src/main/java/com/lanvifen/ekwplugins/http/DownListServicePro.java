/*
 * Downloads a list of URLs one at a time into one directory, reporting overall progress and
 * per-file results to a NetworkBatchFileCallBack. A task is built per URL, recording any file
 * already on disk and its CRC64. callSize then sends a HEAD request per URL for its length and
 * remote CRC and starts the sequential loop of download, handleTask and nextDownload. That loop
 * keeps files whose CRC matches and fetches and verifies the rest. Counters and byte totals are
 * shared fields, and every asynchronous callback checks its captured batchId, so callbacks from a
 * cancelled batch change nothing.
 */
package com.lanvifen.ekwplugins.http;

import androidx.annotation.FloatRange;

import app.util2.FileUtil2;
import app.util2.StringUtils2;

import com.lanvifen.ekwplugins.utils.CRCUtils;
import com.lanvifen.ekwplugins.utils.LogUtils;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.BaseProgressCallBack;
import com.lanvifen.http.common.utils.Utils;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.interfaces.NetworkBatchFileCallBack;
import com.lanvifen.http.okgoclient.rx.RxHttp;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.transforme.SchedulerTransformer;
import com.lanvifen.ekwplugins.utils.FileUtils;
import com.lzy.okgo.request.HeadRequest;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.model.Result;
import com.lzy.okrx2.adapter.ObservableResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class DownListServicePro {

    private static final String TAG = "DownListServicePro";

    /**
     * Code reported when a fetched file's CRC64 differs from the remote one, paired with the
     * message below.
     */
    private static final int DOWN_ERR_CODE_COMPLETE = 5001;
    private static final String DOWN_ERR_MSG_COMPLETE = "资源校验失败";

    /**
     * Non-empty means a batch is running; download(tag, ...) ignores new requests until reset
     * clears it.
     */
    private List<DownListTaskPro> mTaskList = new ArrayList<>();
    /**
     * Position of the task being handled; only nextDownload advances it.
     */
    private int index;
    private int totalNum;
    /**
     * Counts files reported successful, including existing files kept without a fetch.
     */
    private int successNum;
    private NetworkBatchFileCallBack callBack;
    private Object tag;//把列表所以任务绑定在一起，使用同一个tag
    /**
     * Start of the current fetch, used for the per-file elapsed time in callbacks.
     */
    private long currentStartTime;
    /**
     * Sum of HEAD content-lengths; the denominator of every progress fraction.
     */
    private long allTotalSize;
    /**
     * Bytes of files already finished in this batch; the current fetch's partial bytes are added
     * only when reporting.
     */
    private long downloadSize;
    private long startTime;
    /**
     * Changed only by cancel; callbacks compare their captured copy with it and return early when
     * they differ.
     */
    private int batchId;

    /**
     * The target is destDir plus the name taken from the URL; if that file exists, its CRC64 and
     * length are stored so handleTask can keep it without a fetch.
     */
    private void addTask(String url, String destDir) {
        DownListTaskPro task = new DownListTaskPro(url, destDir);
        String name = FileUtils.getFileNameFromUrl(url);
        task.setFileName(name);//文件名称
        File file = new File(destDir, name);
        task.setPath(file.getAbsolutePath());

        boolean exists = file.exists();
        task.setExists(exists);
        if (exists) {
            task.setLocalCrc(CRCUtils.getCRC64String(file));
        }
        LogUtils.i(TAG, "addTask====> url=" + url + " exists=" + task.isExists() + " localC=" + task.getLocalCrc());
        if (exists) {
            task.setSize(file.length());
        }
        mTaskList.add(task);
    }

    /**
     * Handles the task at index or, once index reaches totalNum, reports the finish. Kept and
     * failed tasks call nextDownload directly, which re-enters here on the same stack, while
     * fetched tasks re-enter from the download callback.
     */
    private void download() {
        if (mTaskList == null) return;
        if (index < totalNum) {
            DownListTaskPro task = mTaskList.get(index);
            if (task == null) {//task==null，跳过
                nextDownload();
                return;
            }
            handleTask(task);
        } else {
            long useTime = System.currentTimeMillis() - startTime;
            _onFinished(successNum, totalNum, useTime);
            // reset clears callBack, so the finish must be reported before it runs.
            reset();
        }
    }

    private void handleTask(DownListTaskPro task) {
        //有些是已经存在的，验证crc64,若crc对，则完成
        // 否则，去下载
        if (task.isExists()) {
            // Kept when HEAD gave no CRC or the CRCs match: local A with remote A keeps the file,
            // while remote B deletes it so it is fetched again.
            boolean completed = true;//本地和远程文件crc相同则完成
            if (!StringUtils2.isEmpty(task.getRemoteCrc())) {
                completed = task.getRemoteCrc().equals(task.getLocalCrc());
            }
            task.setCompleted(completed);
            if (!completed) FileUtil2.deleteFileSafely(task.getPath());
        }
        if (task.isCompleted()) {//已经完成
            // A kept file counts fully towards progress at once and is reported with zero elapsed
            // time.
            downloadSize += task.getSize();
            _onLoading(downloadSize * 1.0f / allTotalSize);
            _onFileSuccess(task.getUrl(), task.getPath(), 0);
            successNum++;
            nextDownload();
        } else {//未完成，下载文件
            // valid is set only when HEAD succeeded with a numeric content-length, so other URLs
            // are reported failed without a fetch.
            if (task.isValid()) {
                realDownload(task);
            } else {
                Throwable throwable = task.getThrowable();
                ResultException e = null;
                if (throwable != null && throwable instanceof ResultException)
                    e = (ResultException) throwable;
                // Wraps both a null throwable and one of another type, so the failure callback
                // still gets a code and message.
                if (e == null) e = new ResultException(throwable);
                _onFileFailed(task.getUrl(), e.getToastCode(), e.getToastMessage(), 0);
                nextDownload();
            }
        }
    }

    private void realDownload(DownListTaskPro task) {
        final String url = task.getUrl();
        final String remoteCrc = task.getRemoteCrc();
        // Captured so callbacks arriving after cancel see a different batchId and return without
        // touching this batch's state.
        final int id = batchId;
        HttpProxy.getInstance().download(url, tag, null, task.getDestFileDir(), task.getFileName(), false, new BaseProgressCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                if (id != batchId) return;
                currentStartTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(String filePath) {
                super.onSuccess(filePath);
                if (id != batchId) return;
                //校验文件CRC
                File file = new File(filePath);
                String localCrc = CRCUtils.getCRC64String(file);//本地文件crc
                boolean isCrcEq = remoteCrc != null && remoteCrc.equals(localCrc);
                LogUtils.i(TAG, "onSuccess====> url=" + url + " rc=" + remoteCrc + " lc=" + localCrc + " isEq=" + isCrcEq);
                // An empty remote CRC means HEAD supplied none, so the file is accepted without a
                // check.
                if (StringUtils2.isEmpty(remoteCrc) || remoteCrc.equals(localCrc)) {//crc校验，成功
                    successNum++;
                    _onFileSuccess(url, filePath, System.currentTimeMillis() - currentStartTime);
                } else {//crc校验失败
                    // The mismatched file is removed and reported with the verification-failure
                    // code; no second attempt is made.
                    FileUtil2.deleteFileSafely(filePath);//删除文件
                    //不进行重试下载了
                    _onFileFailed(url, DOWN_ERR_CODE_COMPLETE, DOWN_ERR_MSG_COMPLETE, System.currentTimeMillis() - currentStartTime);
                }
            }

            @Override
            public void onError(int errorCode, Throwable e) {
                super.onError(errorCode, e);
                if (id != batchId) return;
                String toast = (e instanceof ResultException) ? ((ResultException) e).getToast() : e.getMessage();
                _onFileFailed(url, errorCode, toast, System.currentTimeMillis() - currentStartTime);
            }

            @Override
            public void onProgress(float progress, long downloadSize, long totalSize) {
                super.onProgress(progress, downloadSize, totalSize);
                if (id != batchId) return;
                // The downloadSize parameter shadows the field, hence the outer-class qualifier.
                // With 300 bytes finished, a total of 1000 and the file at 200 of 400, 0.5 is
                // reported; at 400 of 400 the field becomes 700 and 0.7 is reported.
                if (downloadSize == totalSize) {//一个文件下载完成
                    DownListServicePro.this.downloadSize += totalSize;
                    _onLoading(DownListServicePro.this.downloadSize * 1.0f / allTotalSize);
                } else {
                    _onLoading((DownListServicePro.this.downloadSize + downloadSize) * 1.0f / allTotalSize);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (id != batchId) return;
                // The next task starts here rather than in onSuccess or onError, so each fetch
                // advances the loop through this single path.
                nextDownload();
            }
        });
    }

    private void nextDownload() {
        index++;
        download();
    }

    /*回调*/

    private void _onFinished(int current, int total, long useTime) {
        if (callBack != null) callBack.onFinished(current, total, useTime);
    }

    private void _onFileSuccess(String url, String path, long useTime) {
        if (callBack != null) callBack.onFileSuccess(url, path, useTime);
    }

    private void _onFileFailed(String url, int resultCode, String failedReason, long useTime) {
        if (callBack != null) callBack.onFileFailed(url, resultCode, failedReason, useTime);
    }

    private void _onStart() {
        if (callBack != null) callBack.onStart();
    }

    private void _onLoading(@FloatRange(from = 0, to = 1) float percent) {
        if (callBack != null) callBack.onLoading(percent);
    }

    /**
     * Runs the HEAD stage: each task gets its size, remote CRC and validity, the sizes are summed
     * into allTotalSize, and completion starts the loop if the batch was not cancelled meanwhile.
     */
    private void callSize() {
        final int id = batchId;
        //获取下载列表中所有文件的总大小
        Observable.fromIterable(mTaskList)
            .flatMap(new Function<DownListTaskPro, ObservableSource<DownListTaskPro>>() {
                @Override
                public ObservableSource<DownListTaskPro> apply(DownListTaskPro pro) throws Exception {
                    // Only headers are needed: content-length gives the size and
                    // x-cos-hash-crc64ecma the remote CRC64.
                    return ((Observable) ((HeadRequest) ((HeadRequest) RxHttp.getInstance().head(pro.getUrl())).converter(new JsonConvert<Response>() {
                    })).adapt(new ObservableResult())).flatMap(new Function<Result<Response>, ObservableSource<DownListTaskPro>>() {
                        @Override
                        public ObservableSource<DownListTaskPro> apply(Result<Response> result) throws Exception {
                            if (!result.isError()) {
                                Response response = result.response();
                                if (response != null) {
                                    Headers headers = response.headers();
                                    if (headers != null) {
                                        // A missing or non-numeric content-length makes parseLong
                                        // throw NumberFormatException, caught below, and the task
                                        // falls through to the invalid path.
                                        try {
                                            //文件总大小
                                            long tmpSize = Long.parseLong(headers.get("content-length")) ;
                                            //文件crc
                                            String tmpCrc = headers.get("x-cos-hash-crc64ecma");
                                            pro.setValid(true);
                                            pro.setSize(tmpSize);
                                            pro.setRemoteCrc(tmpCrc);
                                            return Observable.just(pro);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // 不是每个url都是有效的,有些会报错
                            Throwable throwable = result.error();
                            // May be null when the request succeeded but its headers were
                            // unusable; handleTask wraps that case too.
                            pro.setThrowable(throwable);
                            return Observable.just(pro);
                        }
                    });
                }
            })
                .toList()
                .map(new Function<List<DownListTaskPro>, Long>() {
                    @Override
                    public Long apply(List<DownListTaskPro> proList) throws Exception {
                        long totalSize = 0;
                        // Sums over mTaskList, which holds the same task objects as the collected
                        // list, so the order in which flatMap delivers results does not matter.
                        for (DownListTaskPro pro : mTaskList) {
                            //统计文件总大小
                            totalSize += pro.getSize();
                        }
                        return totalSize;
                    }
                })
                .toObservable()
                .compose(SchedulerTransformer.apply())
                .subscribe(new Observer<Long>() {
                  @Override
                  public void onError(Throwable e) {
                    e.printStackTrace();
                    // A failure in the size stage still starts the loop, with allTotalSize left
                    // unset by onNext.
                    onComplete();
                  }

                  @Override
                  public void onComplete() {
                    if (id == batchId) download();
                  }

                  @Override
                  public void onNext(Long aLong) {
                      if (id == batchId) allTotalSize = aLong;
                  }

                  @Override
                  public void onSubscribe(Disposable d) {
                    // Fires on subscription, before any HEAD request answers, so onStart is
                    // reported and totalNum is set before download reads it.
                    startCallback();
                  }
                });
    }

    /**
     * 开始回调
     */
    private void startCallback() {
        totalNum = mTaskList.size();
        startTime = System.currentTimeMillis();
        _onStart();
    }

    /**
     * Leaves batchId and tag alone; batchId must keep rising across batches so stale callbacks can
     * be recognised.
     */
    private void reset() {
        callBack = null;
        mTaskList.clear();
        index = 0;
        totalNum = 0;
        successNum = 0;
        startTime = 0;
        allTotalSize = 0;
        downloadSize = 0;
        currentStartTime = 0;
    }

    /**
     * Cancels requests by tag, then bumps batchId so pending callbacks of this batch return early,
     * then clears state; no onFinished is sent.
     */
    public void cancel() {
        if (!mTaskList.isEmpty()) {
            HttpProxy.getInstance().cancelTag(tag);
        }
        batchId++;
        reset();
    }

    /**
     * Throws on an empty list and silently returns while another batch has tasks; empty URLs
     * inside the list are skipped, so totalNum can be smaller than urlList.size().
     */
    public void download(Object tag, List<String> urlList,
                         String destFileDir, NetworkBatchFileCallBack callBack) {
        if (Utils.isEmpty(urlList)) throw new IllegalArgumentException("urlList不能为空");
        if (!mTaskList.isEmpty()) return;
        this.tag = tag;
        this.callBack = callBack;
        for (int i = 0; i < urlList.size(); i++) {

            String url = urlList.get(i);
            if (!Utils.isEmpty(url))
                addTask(url, destFileDir);
        }
        callSize();
    }
}
