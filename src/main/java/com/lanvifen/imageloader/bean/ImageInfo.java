/*
 * Serializable bean pairing an image's network thumbnail URL with its original URL; the preview
 * config supplies lists of these, and toString prints both URLs.
 */
package com.lanvifen.imageloader.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    // 网络缩略图地址
    private String thumbnailUrl;
    //网络源图地址
    private String originUrl;


    public String getOriginUrl() {
        return originUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "thumbnailUrl='" + thumbnailUrl + '\'' +
                ", originUrl='" + originUrl + '\'' +
                '}';
    }
}
