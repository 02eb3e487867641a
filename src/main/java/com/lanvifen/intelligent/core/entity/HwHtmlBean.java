/*
 * Carries an html string, a url and an is_webview flag, and can be passed in an intent extra. The
 * string getters store and return "" in place of null, and the flag defaults to false.
 */
package com.lanvifen.intelligent.core.entity;

import java.io.Serializable;

public class HwHtmlBean implements Serializable {
    private String html;
    private String url;
    private boolean is_webview;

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
