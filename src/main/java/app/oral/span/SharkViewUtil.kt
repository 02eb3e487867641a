/*
 * Lays a bitmap copy of a view over a mask container at the view's window position, shakes a view
 * by rotation, and tests whether a view is visible on screen. showSnapshotOverlay builds the copy
 * through captureView, adds it to the mask with margins taken from the view's window location, and
 * hands each mask draw to the caller. The draw listener stays registered until the first global
 * layout that follows a draw, which removes both listeners. rotateShake plays three rotation steps
 * in order and then calls back.
 */
package app.oral.span

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.ViewTreeObserver.OnDrawListener
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.ImageView

object SharkViewUtil {

    fun interface ShakeEndListener {
        fun onShakeEnd()
    }


    fun interface SnapshotListener {
        fun onSnapshot(image: ImageView, drawListener: ViewTreeObserver.OnDrawListener)
    }

    fun showSnapshotOverlay(view: View, mask: ViewGroup, listener: SnapshotListener) {
        // Shared by the two listeners: the draw listener sets it, and the layout listener clears
        // it when it detaches both.
        var isAdded = false
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val snapshot = captureView(view)
        // Passes itself to the caller, so the caller can remove it before the layout listener
        // does.
        val listener0 = object : OnDrawListener {
            override fun onDraw() {
                isAdded = true
                listener.onSnapshot(snapshot, this)
            }

        }
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // Both listeners are registered before addView, so the first draw that contains the copy
        // is seen.
        mask.viewTreeObserver.addOnDrawListener(listener0)
        // once the snapshot has been drawn, stop listening on the next layout pass
        mask.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isAdded) {
                    isAdded = false
                    mask.viewTreeObserver.removeOnDrawListener(listener0)
                    mask.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
        // Window coordinates are used as margins, so the copy lands over the view only when the
        // mask's top-left corner sits at the window's origin.
        params.leftMargin = location[0]
        params.topMargin = location[1]
        mask.addView(snapshot, params)
    }

    fun captureView(view: View): ImageView {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        val bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        view.draw(canvas)
        val snapshot = ImageView(view.context)
        snapshot.setImageBitmap(bmp)
        return snapshot
    }

    fun isVisibleOnScreen(view: View): Boolean {
        // The filled Rect is discarded; only the result matters, which is false when no part of
        // the view is visible.
        return view.getGlobalVisibleRect(Rect())
    }

    fun rotateShake(view: View, listener: ShakeEndListener) {
        // The view jumps to -20 degrees from whatever rotation it has, swings to 20, back to -20,
        // and settles at 0.
        val an1 = ObjectAnimator.ofFloat(view, "rotation", -20f, 20f)
        val an2 = ObjectAnimator.ofFloat(view, "rotation", 20f, -20f)
        val an3 = ObjectAnimator.ofFloat(view, "rotation", -20f, 0f)
        val set = AnimatorSet()
        set.playSequentially(an1, an2, an3)
        // The duration applies to each child animator, so the three steps take about 150 ms in
        // all.
        set.setDuration(50)
        set.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // AnimatorSet also reports an end after a cancel, so the callback runs when the shake
            // is cancelled too.
            override fun onAnimationEnd(animation: Animator) {
                listener.onShakeEnd()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        set.start()
    }
}
