/*
 * Shows a full-screen, dimmed guide that neither back nor an outside tap can close, with a hand
 * image sliding left in a loop. It closes when the root layout is tapped. It also closes on a left
 * swipe longer than 120 px, which first advances storyIndex in the activity's
 * BookReadingViewModel. dispatchTouchEvent inspects every touch for the swipe before passing it on
 * to the views.
 */
package com.lanvifen.draveto.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.work.lib.ui.bookreading.BookReadingViewModel
import app.oral.span.dpToPx
import com.lanvifen.draveto.R

/**
 * 流畅阅读 浮窗引导弹窗
 */
class ReadFloatGuideDialog(context: Context) : Dialog(context, R.style.CommonDialog) {

    /**
     * Comes from the activity-scoped ViewModelProvider, so the storyIndex changed here is the one
     * held by the FragmentActivity that owns this dialog.
     */
    private lateinit var viewModel: BookReadingViewModel
    /**
     * X of the latest ACTION_DOWN in pixels, compared with the release X to detect a left swipe.
     */
    private var swipeStartX = 0F

    init {
        setContentView(R.layout.dialog_read_float_guide)
        window?.attributes?.also {
            it.dimAmount = 0.7F
            // Sizing the window to the display makes the dim and the layout cover the whole
            // screen.
            it.width = context.resources.displayMetrics.widthPixels
            it.height = context.resources.displayMetrics.heightPixels
        }?.let {
            window?.attributes = it
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        startHandAnimation()
        initRootClickListener()
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        viewModel = ViewModelProvider(context as FragmentActivity).get(BookReadingViewModel::class.java)
    }

    private fun startHandAnimation() {
        val iv = findViewById<ImageView>(R.id.iv_hand)
        startTranslateAnimation(iv, AccelerateInterpolator())
    }

    private fun initRootClickListener() {
        findViewById<ConstraintLayout>(R.id.cl_root).setOnClickListener { dismiss() }
    }

    private fun startTranslateAnimation(v: View, interPolator: Interpolator) {
        // Moves the view from its place to 91 dp to its left, then snaps back on each restart.
        val mAnimation = TranslateAnimation(
            0.0f,
            -dpToPx(91F, context).toFloat(),
            0.0f,
            0.0f
        )
        mAnimation.apply {
            duration = 2000
            interpolator = interPolator
            // With Int.MAX_VALUE repeats, the 2000 ms slide effectively loops for as long as the
            // dialog is shown.
            repeatCount = Int.MAX_VALUE
            repeatMode = Animation.RESTART
        }
        v.startAnimation(mAnimation)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action){
            MotionEvent.ACTION_DOWN->swipeStartX = ev.x
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL->{
                // Positive when the finger moved left: down at 500 and up at 350 gives 150, which
                // is over 120 and counts. ACTION_CANCEL is measured the same way.
                val offset = swipeStartX - ev.x
                if (offset > 120){
                    // 左滑
                    viewModel.storyIndex.also { it.value = it.value?.plus(1) }
                    dismiss()
                }
            }
        }
        // Every touch event is passed on to the views, whether or not it was a swipe.
        return super.dispatchTouchEvent(ev)
    }
}
