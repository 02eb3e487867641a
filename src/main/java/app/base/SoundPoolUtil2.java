/*
 * Loads a single sound resource into a SoundPool and plays it as soon as loading finishes; release
 * stops it and frees the pool.
 */
package app.base;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.util2.Logger3;

public class SoundPoolUtil2 {

    public SoundPool soundPool;
    public int soundId;

    public SoundPoolUtil2() {
        // Allows up to 10 simultaneous streams on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    }

    public void release() {
        try {
            if (soundPool != null) {
                soundPool.stop(soundId);
                soundPool.release();
            }
        } catch (Exception e) {
        }
    }

    public void load(Context context, int resId) {
        if (context == null) return;
        Logger3.error("SoundPoolUtil", "resId:" + resId);
        try {
            // soundId is overwritten on every load, so the playback listener and release act on
            // the latest sound loaded.
            soundId = soundPool.load(context, resId, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Plays at full left and right volume, priority 0, no looping and normal rate.
                    int streamId = soundPool.play(soundId, 1, 1, 0, 0, 1);
                    Logger3.error("SoundPoolUtil", "play------------soundplay-----u--------->" + streamId);
                    Logger3.error("SoundPoolUtil", "play:" + streamId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger3.error("SoundPoolUtil", "Exception:" + e.getMessage());
        }
    }
}
