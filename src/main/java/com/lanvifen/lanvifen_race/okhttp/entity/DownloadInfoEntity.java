package com.lanvifen.lanvifen_race.okhttp.entity;

import okhttp3.Call;

/**
 * A running download: its url, where it is saved and its call (to cancel it).
 */
public class DownloadInfoEntity {
    private String downloadUrl;
    private String fileSavePath;
    private Call call;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }
}
