/*
 * Holds one audio composition: a list of JSAudioFragment pieces plus the backMp3 path string. Both
 * fields start null until set, and the setter keeps the list it is given rather than a copy.
 */
package com.lanvifen.business.entity;

import java.util.ArrayList;

public class AudioComposeBean {
    private ArrayList<JSAudioFragment> audioFragments;
    private String backMp3;

    public ArrayList<JSAudioFragment> getAudioFragments() {
        return audioFragments;
    }

    public String getBackMp3() {
        return backMp3;
    }

    public void setAudioFragments(ArrayList<JSAudioFragment> audioFragments) {
        this.audioFragments = audioFragments;
    }

    public void setBackMp3(String backMp3) {
        this.backMp3 = backMp3;
    }

}
