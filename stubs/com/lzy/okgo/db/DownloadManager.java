// Stand-in for OkGo 3's com.lzy.okgo.db.DownloadManager: the saved Progress of each download task, by tag, so a
// task can be rebuilt (OkDownload.restore) with what it had downloaded. Kept in memory for the process.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, Progress> progresses = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Progress get(String tag) {
        return tag == null ? null : progresses.get(tag);
    }

    public void replace(Progress progress) {
        progresses.put(progress.tag, progress);
    }

    public void delete(String tag) {
        progresses.remove(tag);
    }
}
