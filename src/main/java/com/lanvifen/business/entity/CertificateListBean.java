/*
 * Groups a list of CertificateBean entries with a callback string and the cer_select_type string.
 * Every field is null until set, and getInfo returns the stored list itself, so edits made through
 * it change this bean.
 */
package com.lanvifen.business.entity;

import java.util.List;

public class CertificateListBean {

    private String callback;
    private String cer_select_type;//认证标签可选择列表
    private List<CertificateBean> info;

    public String getCallback() {
        return callback;
    }

    public String getCer_select_type() {
        return cer_select_type;
    }

    public List<CertificateBean> getInfo() {
        return info;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setCer_select_type(String cer_select_type) {
        this.cer_select_type = cer_select_type;
    }

    public void setInfo(List<CertificateBean> info) {
        this.info = info;
    }

}
