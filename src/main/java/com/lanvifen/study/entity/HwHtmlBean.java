/*
 * Carries a page link and raw markup for an embedded web page, plus a flag choosing between online
 * video and an answering page; both string getters store and return "" for a null field.
 */
package com.lanvifen.study.entity;

import java.io.Serializable;

/**
 * description ：H5的跳转页面
 */

public class HwHtmlBean implements Serializable {
    private String url;
    private String html;
    private boolean is_webview;//是否是在线视频 true:在线视频，false：答题的H5

    public String getHtml() {
        if (html == null) {
            html = "";
        }
        return html;
    }

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }

    public boolean isIs_webview() {
        return is_webview;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setIs_webview(boolean is_webview) {
        this.is_webview = is_webview;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
