package com.lanvifen.tutor.entity;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

/**
 * Reply of /student/url/get: the page address to open.
 */
public class UrlBean extends ErrorEntity {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
