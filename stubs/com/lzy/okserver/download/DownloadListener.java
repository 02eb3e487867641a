// Stand-in for OkServer's com.lzy.okserver.download.DownloadListener: hears a DownloadTask's events on the main
// thread; its tag names what it listens for.
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class DownloadListener {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    /** Also called when the task is paused (status PAUSE) and when it ends. */
    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
