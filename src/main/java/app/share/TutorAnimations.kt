/*
 * Shared animation helpers for result screens; each is a top-level function that starts its
 * animation at once and returns. computeOffsetY yields a vertical distance that callers can pass
 * as riseOffset to animateScoreRise. That function moves a view and only then rolls its number.
 * The other functions stand alone: leaf particles, a drop-in bounce, a progress fill and a
 * scroll-driven fade.
 */
package app.share

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar
import app.particle.ParticleEmitter
import app.util2.ScreenUtil
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.customview.RiseNumberTextView

/**
 * 教辅共用动画。
 */

/** 计算 y 方向偏移 (px), compact 为 false 时额外减去 dp_37 */
fun computeOffsetY(compact: Boolean, context: Context): Float {
    // Example with screen height 1950: 1950/13*5 is 750, plus 106, plus 1950*120/1920 = 121.875,
    // giving 977.875 before any dp_37 deduction.
    var offsetY = ScreenUtil.getScreenHeight() / 13 * 5 + 106f + ScreenUtil.getScreenHeight() * 120f / 1920 //y 坐标偏移 px
    if (!compact) {
        offsetY -= context.resources.getDimension(R.dimen.dp_37)
    }
    return offsetY
}

/** 启动叶子粒子特效 */
fun startLeafEmitter(activity: Activity) {
    // The activity layout must contain emiter_point. Each of the three leaf drawables gets its own
    // emitter with identical settings, all emitting from that view.
    val emitterPoint: View = activity.findViewById(R.id.emiter_point)
    val drawableIds = intArrayOf(R.drawable.tutor_ic_leaf_1, R.drawable.tutor_ic_leaf_2, R.drawable.tutor_ic_leaf_3)
    for (id in drawableIds) {
        val emitter = ParticleEmitter(activity, 8, id, 10000)
        emitter.setSpeedAndAngleRange(0f, 0.2f, 0, 180)
        emitter.setRotationSpeed(144f)
        emitter.setAcceleration(3.7e-6f, 60)
        emitter.setFadeOut(5000, AccelerateInterpolator())
        emitter.emit(emitterPoint, 1)
    }
}

/**
 * 上浮动画 + 分数跳动: view 位移后数字变化, 完成后开始数字滚动
 * @param ekLl 要做上浮动画的控件
 * @param ekNumTv 数字展示
 * @param score 分数
 * @param riseOffset y 方向偏移 px
 * @param compact 为 false 时额外减去 dp_25
 */
fun animateScoreRise(context: Context, ekLl: View, ekNumTv: RiseNumberTextView, score: Int, riseOffset: Float, compact: Boolean) {
    val animationSet = AnimatorSet()
    var translationX = ScreenUtil.getScreenWidth() / 6 * 2 + 30f
    // Clamps the sideways move near the right edge: width 1080 and x 800 give 800 + 360 ≥ 1080, so
    // translationX becomes 1080 - 800 - 70 = 210.
    if (ekLl.x + ScreenUtil.getScreenWidth() / 6 * 2 >= ScreenUtil.getScreenWidth()) {
        translationX = ScreenUtil.getScreenWidth() - ekLl.x - 70
    }
    var translationY = riseOffset + 100
    // When y plus the offset is not positive, the move is based on the view's own y instead: for y
    // 300 it becomes -300 + 100 = -200, before any dp_25 deduction.
    if (ekLl.y + riseOffset > 0) {
        if (!compact) {
            translationY -= context.resources.getDimension(R.dimen.dp_25)
        }
    } else {
        translationY = -ekLl.y + 100
        if (!compact) {
            translationY -= context.resources.getDimension(R.dimen.dp_25)
        }
    }
    val animatorSetX = ObjectAnimator.ofFloat(ekLl, "translationX", 0f, translationX)
    val animatorSetY = ObjectAnimator.ofFloat(ekLl, "translationY", 0f, translationY)
    animationSet.play(animatorSetX).with(animatorSetY)
    animationSet.duration = 500
    animationSet.interpolator = AccelerateInterpolator()
    ekLl.visibility = View.VISIBLE
    animationSet.start()
    animationSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        // The number rolls to score over 1000 ms only after the 500 ms move has finished.
        override fun onAnimationEnd(animation: Animator) {
            ekNumTv.setIntTarget(score)
            ekNumTv.setDuration(1000)
            ekNumTv.start()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    })
}

/** 动画 translationY -ScreenUtil.getScreenWidth() -> 100 -> 0, scale 1 -> 1.2 -> 1 */
fun bounceIn(v: View) {
    v.visibility = View.VISIBLE
    val animatorSet = AnimatorSet()
    val animator1 = ObjectAnimator.ofFloat(v, "translationY", -ScreenUtil.getScreenWidth().toFloat(), 100f, 0f)
    val animator2 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.2f, 1f)
    val animator3 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.2f, 1f)
    // All three run together over 1500 ms: the view drops from one screen width above, overshoots
    // 100 px below its place and settles, pulsing to 1.2x scale.
    animatorSet.play(animator2).with(animator3).with(animator1)
    animatorSet.duration = 1500
    animatorSet.start()
}

/** 缓冲条动画 */
fun animateProgress(progress: Int, bar: ProgressBar) {
    val valueAnimator: ValueAnimator = ValueAnimator.ofInt(0, progress)
    valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // ofInt yields Int values, so this cast holds; the bar fills from 0 to progress over
            // 2000 ms.
            bar.progress = animation.animatedValue as Int
        }
    })
    valueAnimator.duration = 2000
    valueAnimator.setTarget(bar)
    valueAnimator.start()
}

/**
 * 滚动渐隐：View 移出屏幕时逐渐透明。
 */
fun fadeOnScroll(view: View?) {
    if(view == null) return
    // Alpha stays 1 while the offset is at most 0.2 of the height and reaches 0 at 0.7. For
    // example, a ratio of 0.6 gives (0.6 - 0.2) * 2 = 0.8, so alpha is 0.2.
    var sc: Float = (ScreenUtil.px2dp(Math.abs(view.y.toInt()).toFloat()) * 1.0f / ScreenUtil.px2dp(view.height.toFloat()) * 1.0f - 0.2f)
    if (sc < 0) sc = 0f
    sc *= 2
    if (sc > 1) sc = 1f
    view.alpha = 1 - sc
}
