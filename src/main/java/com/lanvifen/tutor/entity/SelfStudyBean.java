/*
 * Adds two String values, ekCollege and spokenHome, to what ErrorEntity carries; both stay null
 * until set.
 */
package com.lanvifen.tutor.entity;

import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity;

public class SelfStudyBean extends ErrorEntity {
    private String ekCollege;
    private String spokenHome;

    public String getEkCollege() {
        return ekCollege;
    }

    public String getSpokenHome() {
        return spokenHome;
    }

    public void setEkCollege(String ekCollege) {
        this.ekCollege = ekCollege;
    }

    public void setSpokenHome(String spokenHome) {
        this.spokenHome = spokenHome;
    }
}
