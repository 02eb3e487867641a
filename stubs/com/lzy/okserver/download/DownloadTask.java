// Stand-in for OkServer's com.lzy.okserver.download.DownloadTask (OkGo 3): downloads one request to
// folder/fileName on OkDownload's threads, resuming with a Range request from what was written before, and
// reports to its listeners on the main thread. Its Progress is saved in OkGo's DownloadManager.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.exception.OkGoException;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import okhttp3.ResponseBody;

@SuppressWarnings("rawtypes")
public class DownloadTask implements Runnable {

    public Progress progress;
    public Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();

    private Future<?> future;
    private volatile okhttp3.Call rawCall;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getBaseUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.request = request;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** Records the progress in DownloadManager, so that OkDownload.restore can rebuild the task. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /** Adds a listener; each one registered hears every event, also when several share a tag. */
    public DownloadTask register(DownloadListener listener) {
        if (listener != null) listeners.put(listener, listener);
        return this;
    }

    /**
     * Starts or resumes the download. A waiting or running task is left alone; a finished one whose file is
     * still whole reports its finish again, and downloads again otherwise.
     */
    public synchronized void start() {
        int status = progress.status;
        if (status == Progress.WAITING || status == Progress.LOADING) return;
        if (status == Progress.FINISH) {
            File file = progress.filePath == null ? null : new File(progress.filePath);
            if (file != null && file.exists() && file.length() == progress.totalSize) {
                postOnFinish(file);
                return;
            }
            resetProgress();
        }
        progress.status = Progress.WAITING;
        progress.exception = null;
        postOnStart();
        future = OkDownload.getInstance().getThreadPool().submit(this);
    }

    /** Drops what was downloaded and downloads from the start. */
    public void restart() {
        pause();
        synchronized (this) {
            if (progress.filePath != null) new File(progress.filePath).delete();
            resetProgress();
            save();
        }
        start();
    }

    public synchronized void pause() {
        if (progress.status == Progress.WAITING) {
            if (future != null) future.cancel(false);
            postPause();
        } else if (progress.status == Progress.LOADING) {
            // the download loop sees the status and reports the pause
            progress.status = Progress.PAUSE;
            okhttp3.Call call = rawCall;
            if (call != null) call.cancel();
        }
    }

    public DownloadTask remove() {
        return remove(false);
    }

    /** Stops the task, forgets it (and its file if asked) and tells the listeners. */
    public DownloadTask remove(boolean isDeleteFile) {
        pause();
        synchronized (this) {
            if (isDeleteFile && progress.filePath != null) new File(progress.filePath).delete();
            progress.status = Progress.NONE;
        }
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        final ArrayList<DownloadListener> targets = new ArrayList<>(listeners.values());
        listeners.clear();
        OkGo.getInstance().getDelivery().post(() -> {
            for (DownloadListener l : targets) l.onRemove(progress);
        });
        return this;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
        }
        long start = progress.currentSize;
        File file = progress.filePath == null ? null : new File(progress.filePath);
        // the file may hold more than the record counted (written after the last save): that part is written again
        if (start > 0 && (file == null || !file.exists() || file.length() < start)) {
            postOnError(new OkGoException("the partly downloaded file of " + progress.url + " no longer matches its record"));
            return;
        }
        try {
            Request request = progress.request;
            request.headers("Range", "bytes=" + start + "-");
            okhttp3.Call call = request.getRawCall();
            rawCall = call;
            if (!isLoading()) call.cancel();
            try (okhttp3.Response response = call.execute()) {
                int code = response.code();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    postOnError(new HttpException(code, response.message()));
                    return;
                }
                if (code != 206) {
                    // the server sends the whole file
                    start = 0;
                    progress.currentSize = 0;
                }
                long length = body.contentLength();
                progress.totalSize = length < 0 ? -1 : start + length;
                if (progress.fileName == null || progress.fileName.isEmpty()) {
                    progress.fileName = FileConvert.fileNameOf(response);
                }
                if (progress.folder == null) progress.folder = OkDownload.getInstance().getFolder();
                File folder = new File(progress.folder);
                if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create folder " + folder);
                file = new File(folder, progress.fileName);
                progress.filePath = file.getAbsolutePath();
                save();
                try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(start);
                    out.seek(start);
                    byte[] buffer = new byte[8192];
                    int len;
                    while (isLoading() && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        if (progress.addWritten(len)) {
                            save();
                            postOnProgress();
                        }
                    }
                }
            }
            synchronized (this) {
                if (progress.status == Progress.PAUSE) {
                    postPause();
                    return;
                }
                if (progress.status != Progress.LOADING) return;
                if (progress.totalSize < 0) progress.totalSize = progress.currentSize;
                progress.fraction = 1f;
                progress.status = Progress.FINISH;
            }
            save();
            postOnProgress();
            postOnFinish(file);
        } catch (Throwable e) {
            synchronized (this) {
                if (progress.status == Progress.PAUSE) {
                    postPause();
                    return;
                }
                if (progress.status != Progress.LOADING) return;
            }
            postOnError(e);
        }
    }

    private synchronized boolean isLoading() {
        return progress.status == Progress.LOADING;
    }

    private void resetProgress() {
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.totalSize = -1;
        progress.status = Progress.NONE;
        progress.exception = null;
    }

    private void postOnStart() {
        post(l -> l.onStart(progress));
    }

    private void postOnProgress() {
        post(l -> l.onProgress(progress));
    }

    private void postPause() {
        progress.status = Progress.PAUSE;
        save();
        postOnProgress();
    }

    private void postOnError(Throwable e) {
        synchronized (this) {
            progress.status = Progress.ERROR;
            progress.exception = e;
        }
        save();
        post(l -> l.onError(progress));
    }

    private void postOnFinish(File file) {
        post(l -> l.onFinish(file, progress));
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void post(Event event) {
        OkGo.getInstance().getDelivery().post(() -> {
            for (DownloadListener l : new ArrayList<>(listeners.values())) event.send(l);
        });
    }
}
