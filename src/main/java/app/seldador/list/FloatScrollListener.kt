/*
 * Slides a panel away when the list scrolls down, and back when it scrolls up or dy is zero, using
 * the given animators.
 */
package app.seldador.list

import android.animation.ObjectAnimator
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

class FloatScrollListener(
        private val relativeLayout: RelativeLayout,
        private val hideAnim: ObjectAnimator,
        private val showAnim: ObjectAnimator,
        private val distance: Float
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (dy > 0) {
            // It starts only from a settled position with neither animator running, so repeated
            // scroll events don't restart an animation midway; distance must match the hide
            // animator's end value.
            if (relativeLayout.translationY == 0f && !hideAnim.isRunning && !showAnim.isRunning) {
                hideAnim.start()
            }
        } else {
            if (relativeLayout.translationY == distance && !hideAnim.isRunning && !showAnim.isRunning) {
                showAnim.start()
            }
        }
    }
}
