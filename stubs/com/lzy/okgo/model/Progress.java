// Stand-in for OkGo 3's com.lzy.okgo.model.Progress: the state of one download (OkServer's DownloadTask)
// or of one FileCallback download.
package com.lzy.okgo.model;

import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

public class Progress implements Serializable {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    /** -1 while unknown */
    public long totalSize = -1;
    public long currentSize;
    /** bytes per second */
    public transient long speed;
    public int status = NONE;
    public Request<?, ? extends Request> request;
    /** not kept with the saved record */
    public transient Throwable exception;

    private transient long lastRefreshTime = System.currentTimeMillis();
    private transient long lastRefreshSize;

    /** Adds written bytes; answers whether listeners are due an update (at most every 300 ms, and at the end). */
    public boolean addWritten(long written) {
        currentSize += written;
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
        long now = System.currentTimeMillis();
        boolean due = now - lastRefreshTime >= 300 || currentSize == totalSize;
        if (due) {
            long diff = now - lastRefreshTime;
            if (diff > 0) speed = (currentSize - lastRefreshSize) * 1000 / diff;
            lastRefreshTime = now;
            lastRefreshSize = currentSize;
        }
        return due;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", " + currentSize + "/" + totalSize
                + ", filePath=" + filePath + "}";
    }
}
