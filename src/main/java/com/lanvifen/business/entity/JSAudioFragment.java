/*
 * Describes a slice of an audio file to play: a file name, a start position and a duration in ms,
 * plus optional record ids that only the five-argument constructor sets.
 */
package com.lanvifen.business.entity;

public class JSAudioFragment {
    public String mFile; //文件名
    public String mRecordId; //原始的录音id
    public String mSelfId; //fragment录音唯一id
    public int mPosition; //开始播放位置 ms
    public int mDuration; //播放时长 ms 负数表示全播

    private static final int ALL_FILE_DURATION = -1;

    public JSAudioFragment(String file, String recordId, String selfId, int position, int duration){
        mFile = file;
        mRecordId = recordId;
        mSelfId = selfId;
        mPosition = position;
        mDuration = duration;
    }

    public JSAudioFragment(String file, int position, int duration){
        mFile = file;
        mPosition = position;
        mDuration = duration;
    }


    /**
     * Sets mDuration to ALL_FILE_DURATION (-1), the negative value that the field comment reserves
     * for full play. mRecordId and mSelfId stay null, as they do in the three-argument form.
     */
    public JSAudioFragment(String file, int position){
        mFile = file;
        mPosition = position;
        //播放整段
        mDuration = ALL_FILE_DURATION;
    }

}
