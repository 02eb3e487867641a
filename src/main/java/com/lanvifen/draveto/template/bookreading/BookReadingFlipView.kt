/*
 * Adds swipe detection to FlipView for when flipping is switched off. A down touch records its x
 * and time. A release with flipping off and no animation playing counts as a swipe if it moved
 * more than 120 px either way within 2000 ms, and then fires the FlipCallback. setFlipEnabled and
 * setPlayingAnim set the flags that choose this path.
 */
package com.lanvifen.draveto.template.bookreading

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.lanvifen.draveto.widget.flipview.FlipView

class BookReadingFlipView : FlipView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    )

    private var playingAnim = false //是否正在播放动画
    private var touchDownX = 0f
    private var touchDownTime = 0L

    //翻页事件
    private var flipeCallback: FlipCallback? = null

    //是否开启翻页
    private var flipEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A down within 500 ms of the last recorded down is not intercepted and goes on to the
        // children.
        return if (ev.action == MotionEvent.ACTION_DOWN && System.currentTimeMillis() - touchDownTime < 500) false else super.onInterceptTouchEvent(
            ev
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownTime = System.currentTimeMillis()
                // With flipping off, the down is consumed here and never reaches FlipView.
                if (!flipEnabled) {
                    touchDownX = ev.x
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // With flipping on or an animation playing, the release goes to FlipView without
                // any swipe check.
                if (flipEnabled || playingAnim) {
                    return super.onTouchEvent(ev)
                }
                // Example: down at x 400 and up at 250 gives 150, which is over 120, so a release
                // within 2 s reports a flip; the event still reaches super below.
                if (touchDownX - ev.x < -120 || touchDownX - ev.x > 120) { //滑动翻页
                    if (System.currentTimeMillis() - touchDownTime < 2000) {
                        flipeCallback?.onFlipCompleted()
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * onTouchEvent reads this local copy.
     */
    override fun setFlipEnabled(flippingEnabled: Boolean) {
        flipEnabled = flippingEnabled
        super.setFlipEnabled(flippingEnabled)
    }

    fun setPlayingAnim(playing: Boolean) {
        this.playingAnim = playing
    }

    interface FlipCallback {
        fun onFlipCompleted()
    }

    fun setFlipeCallback(callback: FlipCallback) {
        this.flipeCallback = callback
    }

}
