/*
 * Response body that carries a captcha key on top of the error fields it inherits from
 * ErrorEntity.
 */
package com.lanvifen.login.core.entity;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

public class GraphicCheckEntity extends ErrorEntity {
    private String captcha_key;

    public String getCaptcha_key() {
        return captcha_key;
    }

    public void setCaptcha_key(String captcha_key) {
        this.captcha_key = captcha_key;
    }
}
