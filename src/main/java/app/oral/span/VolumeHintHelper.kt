/*
 * Shows a short toast with a voice hint when the music stream volume is muted or at no more than a
 * fifth of its maximum.
 */
package app.oral.span

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.AudioManager.STREAM_MUSIC
import com.lanvifen.draveto.R
import work.launcher.WorkLauncher

object VolumeHintHelper {

    fun showVoiceHintIfLow(activity: Activity) {
        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        activity.setVolumeControlStream(STREAM_MUSIC)
        val maxVolume = audioManager.getStreamMaxVolume(STREAM_MUSIC)
        val volume = audioManager.getStreamVolume(STREAM_MUSIC)

        // For example, 3 of 15 gives 0.2 and shows the hint. The zero check also covers a maximum
        // of 0, where the ratio would be NaN.
        if (volume == 0 || volume / maxVolume.toFloat() <= 0.2f) {
            WorkLauncher.INSTANCE.workToast.showShortRes(activity.applicationContext, R.string.voice_hint)
        }
    }
}
