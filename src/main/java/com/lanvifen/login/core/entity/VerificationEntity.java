/*
 * Result of sending an SMS code: adds the sid string to whatever ErrorEntity declares.
 */
package com.lanvifen.login.core.entity;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

/**
 * 短信验证码发送结果（/student/user/forgetpwd）
 */
public class VerificationEntity extends ErrorEntity {
    private String sid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
