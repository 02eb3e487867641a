/*
 * LoginEntity extended with a phone number, a code, a syToken and an isbinding flag, so one
 * response can carry both the login result and these extra values.
 */
package com.lanvifen.login.core.entity;

public class PhoneNumEntity extends LoginEntity{
    private String syToken;

    private String phone;
    private String code;
    private boolean isbinding;
    public String getCode() {
        return code;
    }

    public String getPhone() {
        return phone;
    }

    public String getSyToken() {
        return syToken;
    }

    public boolean isIsbinding() {
        return isbinding;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsbinding(boolean isbinding) {
        this.isbinding = isbinding;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSyToken(String syToken) {
        this.syToken = syToken;
    }
}
