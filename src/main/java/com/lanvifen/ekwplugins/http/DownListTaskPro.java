/*
 * Extends the base download-list task with local and remote CRC64 strings and a completed flag,
 * which the batch downloader compares to decide whether a file already on disk is kept.
 */
package com.lanvifen.ekwplugins.http;

import com.lanvifen.http.okgoclient.service.DownloadListTask;

public class DownListTaskPro extends DownloadListTask {

    private String localCrc;
    private String remoteCrc;
    /**
     * Stays false unless set, so a task whose file was absent is never reported done without a
     * fetch.
     */
    private boolean isCompleted;

    public DownListTaskPro(String url, String destFileDir) {
        super(url, destFileDir);
    }

    public String getLocalCrc() {
        return localCrc;
    }

    public String getRemoteCrc() {
        return remoteCrc;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setLocalCrc(String localCrc) {
        this.localCrc = localCrc;
    }

    public void setRemoteCrc(String remoteCrc) {
        this.remoteCrc = remoteCrc;
    }
}
