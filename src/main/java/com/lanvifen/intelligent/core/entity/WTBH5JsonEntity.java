/*
 * Read-only payload from a page event, filled by JsonUtils.fromJson in loadWrongTopic. It has no
 * setters, and its getters may return null.
 */
package com.lanvifen.intelligent.core.entity;

import java.io.Serializable;

/**
 * @class describe 错题本h5加载链接实体类
 */
public class WTBH5JsonEntity implements Serializable {
    private String url;
    private String type;
    private String biz;

    public String getBiz() {
        return biz;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
