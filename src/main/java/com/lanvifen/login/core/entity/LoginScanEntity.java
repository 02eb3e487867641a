/*
 * Response record for a login, with uid, user name, token, user type and password strings, plus a
 * numeric ekUid and an isFirstLogin int, on top of the ErrorEntity fields. It only stores and
 * returns these values.
 */
package com.lanvifen.login.core.entity;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

public class LoginScanEntity extends ErrorEntity {
    private String uid;
    private String uname;
    private String token;
    private String userType;
    private String password;

    private long ekUid;
    /**
     * Stored as an int, not a boolean; this class sets no meaning for its values.
     */
    private int isFirstLogin;

    public long getEkUid() {
        return ekUid;
    }

    public int getIsFirstLogin() {
        return isFirstLogin;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getUserType() {
        return userType;
    }

    public void setEkUid(long ekUid) {
        this.ekUid = ekUid;
    }

    public void setIsFirstLogin(int isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
