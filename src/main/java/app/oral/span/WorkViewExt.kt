@file:JvmName("WorkViewExt")

package app.oral.span

import android.content.Context
import android.view.View
import android.widget.ImageView

/*
 * The Kotlin forms, as the work screens call them, of the helpers in DimensionKt, AnimationKt
 * and ArrayKt: each as an extension and as a plain function.
 */

/** dp to whole pixels. */
fun dpToPx(value: Float, context: Context?): Int = DimensionKt.dpToPx(value, context!!)

@JvmName("dpToPxOf")
fun Float.dpToPx(context: Context?): Int = DimensionKt.dpToPx(this, context!!)

/** Shows the frame animation resId on the image and starts it. */
fun ImageView.startFrameAnimation(resId: Int) = AnimationKt.playFrameAnimation(this, resId)

@JvmName("startFrameAnimationOf")
fun startFrameAnimation(view: ImageView, resId: Int) = AnimationKt.playFrameAnimation(view, resId)

/** Stops the image's frame animation and shows resId in its place. */
fun ImageView.stopFrameAnimation(resId: Int) = AnimationKt.removeFrameAnimation(this, resId)

@JvmName("stopFrameAnimationOf")
fun stopFrameAnimation(view: ImageView, resId: Int) = AnimationKt.removeFrameAnimation(view, resId)

/** Moves the view by dx, dy pixels over duration ms, then calls endListener. */
fun View.animateTranslation(dx: Float, dy: Float, duration: Long, endListener: (() -> Unit)? = null) =
    AnimationKt.animTransTo(this, dx, dy, duration, endListener)

@JvmName("animateTranslationOf")
fun animateTranslation(view: View, dx: Float, dy: Float, duration: Long, endListener: (() -> Unit)? = null) =
    AnimationKt.animTransTo(view, dx, dy, duration, endListener)

/** A new ArrayList holding the array's items. */
fun <T> Array<T>.toSafeArrayList(): ArrayList<T> = ArrayKt.asSafeList(this)
