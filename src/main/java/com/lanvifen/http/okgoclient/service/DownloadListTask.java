/*
 * Holds one file of a batch download. The url and the target directory are fixed at construction.
 * The file name, path, size, the exists and valid flags and any throwable are plain mutable fields
 * that the code running the download fills in. Nothing here checks or links them, so an untouched
 * task reports a null name and path, size 0 and both flags false.
 */
package com.lanvifen.http.okgoclient.service;

/**
 * 批量下载中的一个文件
 */
public class DownloadListTask {

    private final String url;
    private final String destFileDir;
    private String fileName;
    private String path;
    private long size;
    private boolean exists;
    private boolean valid;
    private Throwable throwable;

    public DownloadListTask(String url, String destFileDir) {
        this.url = url;
        this.destFileDir = destFileDir;
    }

    public String getUrl() {
        return url;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
