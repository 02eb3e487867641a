/*
 * Switches between two stacked images with the two loaded animators on each click and reports the
 * new isEnglish value to the listener. init inflates the layout, installs the click handler, loads
 * both animator sets and sets camera distances. initAnimators must run before toggleLanguage,
 * which dereferences both sets with !!. The out animator turns clicks off when it starts, and the
 * in animator turns them back on when it ends, so taps during a switch are ignored.
 */
package com.lanvifen.draveto.widget

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.lanvifen.draveto.R

/**
 * desc: 中英文切换自定义view
 */
class SwitchEnAndZh @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 消失的动画
     */
    var outAnimator: AnimatorSet? = null
    /**
     * 出现的动画
     */
    var inAnimator: AnimatorSet? = null
    /**
     *  true 代表 iv_en_zh 可见
     */
    var isEnglish = false

    /**
     * 中英文切换回调
     */
    var listener: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.weight_swich_en_zh, this)
        setOnClickListener {
            // toggleLanguage flips isEnglish before the listener runs, so the listener gets the
            // new value: false becomes true and true is passed.
            toggleLanguage()
            listener?.invoke(isEnglish)
        }
        initAnimators()
        setCameraDistances()
    }

    @SuppressLint("ResourceType")
    fun initAnimators() {
        outAnimator =
            AnimatorInflater.loadAnimator(context, R.anim.anim_out) as AnimatorSet
        inAnimator =
            AnimatorInflater.loadAnimator(context, R.anim.anim_in) as AnimatorSet
        outAnimator!!.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    this@SwitchEnAndZh.isClickable = false
                }
            }
        )
        inAnimator!!.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    this@SwitchEnAndZh.isClickable = true
                }
            }
        )
    }

    fun setCameraDistances() {
        val distance = 16000
        // Scaled by screen density: at density 2.0 both images get a camera distance of 32000.
        val scale = resources.displayMetrics.density * distance
        findViewById<ImageView>(R.id.iv_en).cameraDistance = scale
        findViewById<ImageView>(R.id.iv_en_zh).cameraDistance = scale
    }


    fun toggleLanguage() {
        // Whichever image is showing gets the out animator, and the other gets the in animator.
        // Both reused sets are repointed with setTarget and started together.
        if (isEnglish) {
            outAnimator!!.setTarget(findViewById<ImageView>(R.id.iv_en_zh))
            inAnimator!!.setTarget(findViewById<ImageView>(R.id.iv_en))
            outAnimator!!.start()
            inAnimator!!.start()
            isEnglish = false
        } else {
            outAnimator!!.setTarget(findViewById<ImageView>(R.id.iv_en))
            inAnimator!!.setTarget(findViewById<ImageView>(R.id.iv_en_zh))
            outAnimator!!.start()
            inAnimator!!.start()
            isEnglish = true
        }
    }

    fun setOnEnZhChangedListener(enZhChangeListener: (Boolean) -> Unit) {
        // Replaces any earlier callback, the same as assigning listener directly.
        this.listener = enZhChangeListener
    }


}
