/*
 * Holds one file of a batch upload: its position, local path and upload name are fixed, and the
 * url recorded on success is the only result.
 */
package com.lanvifen.http.okgoclient.service;

/**
 * 批量上传中的一个文件及其结果
 */
public class UploadListTask {

    private final int index;
    private final String filePath;
    private final String fileName;
    private String url;

    public UploadListTask(int index, String filePath, String fileName) {
        this.index = index;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public int getIndex() {
        return index;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @return 上传后的地址，未成功时为 null
     */
    public String getUrl() {
        return url;
    }

    /**
     * Package-private, so only code in this package, such as the list uploader, can record a
     * result.
     */
    void setUrl(String url) {
        this.url = url;
    }

    /**
     * Success means exactly that a url has been recorded.
     */
    public boolean isSuccess() {
        return url != null;
    }
}
