/*
 * Holds one string flag per share platform, which ShareDialog reads to decide which rows to show.
 * Every flag starts as "T", so a bean made with the no-arg constructor shows all platforms. Only
 * the value "F" hides a platform's row.
 */
package com.lanvifen.share;

public class SharePlatformBean {

    /**
     * The Weibo row's flag. The dialog hides the row only when it equals "F".
     */
    public String sinaweibo = "T";
    public String qzone = "T";
    public String qq = "T";
    public String wechat = "T";
    /**
     * Controls the dialog's layout_share_wechat_friend row.
     */
    public String wechatmoments = "T";

    public String getSinaweibo() {
        return sinaweibo;
    }

    public void setSinaweibo(String sinaweibo) {
        this.sinaweibo = sinaweibo;
    }

    public String getQzone() {
        return qzone;
    }

    public void setQzone(String qzone) {
        this.qzone = qzone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWechatmoments() {
        return wechatmoments;
    }

    public void setWechatmoments(String wechatmoments) {
        this.wechatmoments = wechatmoments;
    }

}
