/*
 * Only getters are declared, so these fields get their values solely through reflective JSON
 * deserialization. Any key missing from the JSON leaves its field null.
 */
package com.lanvifen.business.entity;

/**
 * 网页要求分享的内容（JSON 解析而来）
 */
public class IntellShareEntity {

    private String type;
    private String title;
    private String weiboTitle;
    private String descript;
    private String url;
    private String imageURL;
    private String callBack;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getWeiboTitle() {
        return weiboTitle;
    }

    public String getDescript() {
        return descript;
    }

    public String getUrl() {
        return url;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getCallBack() {
        return callBack;
    }
}
