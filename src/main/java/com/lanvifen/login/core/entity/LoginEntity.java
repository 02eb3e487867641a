/*
 * Login response holding a token, uid, user type, a show_race flag and a list of OverNameEntity
 * records, on top of the inherited ErrorEntity fields. PhoneNumEntity extends it, and
 * OverNameException carries the same list type.
 */
package com.lanvifen.login.core.entity;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

import java.util.List;

public class LoginEntity extends ErrorEntity {
    private String token;
    private String uid;
    private String userType;
    private List<OverNameEntity> overname;
    private boolean show_race;

    public List<OverNameEntity> getOvername() {
        return overname;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isShow_race() {
        return show_race;
    }

    public void setOvername(List<OverNameEntity> overname) {
        this.overname = overname;
    }

    public void setShow_race(boolean show_race) {
        this.show_race = show_race;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Leaves out overname and show_race, and appends the ErrorEntity string after the closing
     * brace, so both sets of fields appear in one line.
     */
    @Override
    public String toString() {
        return "LoginEntity{" +
                "token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", userType='" + userType + '\'' +
                '}' + super.toString();
    }
}
