package com.lanvifen.audiocompose.decoder;

import java.io.Serializable;

/**
 * A stretch of a media track in milliseconds, both ends included: where a recording takes the
 * place of the original sound.
 */
public class TimeFragment implements Serializable {

    private final int start;
    private final int end;

    public TimeFragment(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
