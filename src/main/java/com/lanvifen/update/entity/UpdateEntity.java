/*
 * Holds one update description: release-notes text, latest version name, download url, an MD5
 * string, an integer version code and a map of extra string parameters. Each field has a getter
 * and a setter and there is a readable toString. There is no validation, and until set each field
 * is null or 0.
 */
package com.lanvifen.update.entity;

import java.util.Map;

public class UpdateEntity {
    private String content;
    private String latestversion;
    private String url;
    private String MD5;
    private int versionCode;
    /**
     * The setter stores the caller's map and the getter returns that same map, so changes made
     * through either reference are shared.
     */
    private Map<String, String> update_param;


    public String getContent() {
        return content;
    }

    public String getLatestversion() {
        return latestversion;
    }

    public String getMD5() {
        return MD5;
    }

    public Map<String, String> getUpdate_param() {
        return update_param;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLatestversion(String latestversion) {
        this.latestversion = latestversion;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setUpdate_param(Map<String, String> update_param) {
        this.update_param = update_param;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * update_param is printed as null when it has not been set. versionCode
     * is printed in quotes like the string fields.
     */
    @Override
    public String toString() {
        return "UpdateEntity{" +
                "content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", latestversion='" + latestversion + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", MD5='" + MD5 + '\'' +
                ", update_param=" + update_param
                + '}';
    }


}
