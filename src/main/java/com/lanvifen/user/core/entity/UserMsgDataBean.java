package com.lanvifen.user.core.entity;

/**
 * One row of the message centre (getMsgCenterList): its type (study, pk, sys, interact), title,
 * unread count held as text, and the page it opens.
 */
public class UserMsgDataBean {

    private String type;
    private String title;
    private String num;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
