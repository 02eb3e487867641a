/*
 * A single shared observer that stops the shared video player once active becomes false, if it has
 * a view and is playing.
 */
package app.work.phonetic

import androidx.lifecycle.Observer
import work.launcher.WorkLauncher

object StopPlaybackObserver : Observer<Boolean> {
    override fun onChanged(active: Boolean) {
        if (!active) {
            with(WorkLauncher.videoPlayer) {
                if (view != null && isPlaying()) {
                    stop()
                }
            }
        }
    }
}
