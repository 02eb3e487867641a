/*
 * Shows a low-volume hint toast when the music stream is muted or at no more than a fifth of its
 * maximum. It also routes the activity's volume keys to the music stream.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.lanvifen.business.R;

import app.util2.ToastUtils;

public class VolumeHintHelper {
    public Activity activity;
    public AudioManager audioManager;
    public VolumeHintHelper(Activity activity){
        this.activity = activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    public void checkVolumeHint(){
        try {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int nowVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: a maximum of 15 and a volume of 3 give 0.2, which triggers the hint; a
            // volume of 4 gives about 0.27 and does not.
            if (nowVol == 0 || ((float)nowVol / (float)max) <= 0.2f) {
                ToastUtils.showToastById(R.string.common_voice_hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
