/*
 * Describes one piece of audio to concatenate: a file path, a position and a duration. The
 * two-argument constructor stores ALL_FILE_DURATION (-1) as the duration.
 */
package com.lanvifen.lanvifen_race.utils;

/**
 * 功   能：音频文件合成片段<br/>
 */
public class AudioFragment {

    private static final int ALL_FILE_DURATION = -1;

    public String mFile;
    public int mPosition;
    public int mDuration;

    public AudioFragment(String file, int position, int duration) {
        mFile = file;
        mPosition = position;
        mDuration = duration;
    }

    public AudioFragment(String file, int position) {
        mFile = file;
        mPosition = position;
        mDuration = ALL_FILE_DURATION;
    }
}
