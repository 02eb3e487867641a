/*
 * Plays a raw sound resource through a SoundPool. The sound is loaded on each call and played from
 * the load-complete callback, because SoundPool cannot play a sample before it has loaded. destroy
 * releases the pool, after which playing does nothing.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Plays a short sound (the "ding" before a recording starts).
 */
public class SoundPoolUtil {
    private SoundPool mSoundPool;

    public SoundPoolUtil() {
        // At most one stream plays at a time.
        mSoundPool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                .build();
    }

    /**
     * Loads the sound and plays it once loaded.
     */
    public void soundPoolPlayDing(Context context, int resId) {
        if (mSoundPool == null) return;
        // The listener is replaced on each call; a status of 0 means the load succeeded.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (status == 0) soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
        mSoundPool.load(context, resId, 1);
    }

    public void destroy() {
        if (mSoundPool != null) {
            mSoundPool.release();
            // Setting the pool to null turns later soundPoolPlayDing and destroy calls into
            // no-ops.
            mSoundPool = null;
        }
    }
}
