/*
 * Stores one login record: the account, the login type, psd_md5, psd_length, the uid, and the
 * linked UserInfoEntity and LoginSchoolBean objects. It is marked Serializable, so Java
 * serialization of it also requires both linked objects' classes to be serializable.
 * LoginSchoolBean is.
 */
package com.lanvifen.business.entity;

import com.lanvifen.data.user.UserInfoEntity;

import java.io.Serializable;

public class LoginAccountBean implements Serializable {
    private String account;
    /**
     * loginType and psd_length default to 0. The string fields and both object references start
     * null.
     */
    private int loginType;
    private String psd_md5;
    private int psd_length;
    private String uid;
    /**
     * These hold the objects passed to the setters, not copies, so later changes to those objects
     * show through this bean.
     */
    private UserInfoEntity userInfoEntity;
    private LoginSchoolBean loginSchoolBean;

    public LoginSchoolBean getLoginSchoolBean() {
        return loginSchoolBean;
    }

    public void setLoginSchoolBean(LoginSchoolBean loginSchoolBean) {
        this.loginSchoolBean = loginSchoolBean;
    }

    public String getAccount() {
        return account;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getPsd_length() {
        return psd_length;
    }

    public String getPsd_md5() {
        return psd_md5;
    }

    public String getUid() {
        return uid;
    }

    public UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPsd_length(int psd_length) {
        this.psd_length = psd_length;
    }

    public void setPsd_md5(String psd_md5) {
        this.psd_md5 = psd_md5;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserInfoEntity(UserInfoEntity userInfoEntity) {
        this.userInfoEntity = userInfoEntity;
    }
}
