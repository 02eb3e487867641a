/*
 * Carries the token string from a response, on top of whatever fields ErrorEntity declares.
 */
package com.lanvifen.login.core.entity;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

/**
 * 图形验证码的 Token（/student/user/getcaptchatoken）
 */
public class GraphicTokenEntity extends ErrorEntity {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
