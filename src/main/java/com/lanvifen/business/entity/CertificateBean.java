/*
 * Holds one certificate entry as five strings. The no-argument constructor leaves every field
 * null. The four-argument constructor fills all but cer_no, which stays null. The five-argument
 * constructor also sets cer_no. Any field can be changed later through its setter.
 */
package com.lanvifen.business.entity;

/**
 * 认证信息
 */
public class CertificateBean {

    private String cer_type;//证书类型
    private String lock_type;//锁状态
    private String cer_title;//证书标题
    private String cer_detail;//证书描述
    private String cer_no;//认证编号

    public CertificateBean() {
    }

    public String getCer_detail() {
        return cer_detail;
    }

    public String getCer_no() {
        return cer_no;
    }

    public String getCer_title() {
        return cer_title;
    }

    public String getCer_type() {
        return cer_type;
    }

    public String getLock_type() {
        return lock_type;
    }

    public void setCer_detail(String cer_detail) {
        this.cer_detail = cer_detail;
    }

    public void setCer_no(String cer_no) {
        this.cer_no = cer_no;
    }

    public void setCer_title(String cer_title) {
        this.cer_title = cer_title;
    }

    public void setCer_type(String cer_type) {
        this.cer_type = cer_type;
    }

    public void setLock_type(String lock_type) {
        this.lock_type = lock_type;
    }

    /**
     * Use this form when no number is known yet; getCer_no returns null until setCer_no is called.
     */
    public CertificateBean(String cer_type, String lock_type, String cer_title, String cer_detail) {
        this.cer_type = cer_type;
        this.lock_type = lock_type;
        this.cer_title = cer_title;
        this.cer_detail = cer_detail;
    }

    /**
     * Sets all five fields, so none is null unless a null argument is passed in.
     */
    public CertificateBean(String cer_type, String lock_type, String cer_title, String cer_detail, String cer_no) {
        this.cer_type = cer_type;
        this.lock_type = lock_type;
        this.cer_title = cer_title;
        this.cer_detail = cer_detail;
        this.cer_no = cer_no;
    }
}
