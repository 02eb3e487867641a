/*
 * Shows an error prompt that cannot be cancelled and offers only a confirm button, through the
 * InfoDialog interface. The init block hides the cancel button, adds a press animation to confirm,
 * dims the background and sizes the window to the screen. Callers then set text and attach
 * listeners through the interface methods. Each listener gets the clicked view and this dialog, so
 * it can close the dialog itself.
 */
package com.lanvifen.study.utils.oral.dialog

import android.content.Context
import android.content.res.Configuration
import android.view.View
import app.dialog.InfoDialog
import app.base.dialog.BaseBindingDialog
import com.lanvifen.study.core.R
import com.lanvifen.study.core.databinding.OralErrorDialogBinding
import app.util2.ScreenUtil
import app.util2.TouchAnimator

/**
 * 错误提示弹窗，只显示确认按钮。
 */
class OralErrorDialog(context: Context) :
    BaseBindingDialog<OralErrorDialogBinding>(context, R.style.CustomDialog_2),
    InfoDialog {

    init {
        binding.tvCancel.visibility = View.GONE
        TouchAnimator.attachPressAnimation(binding.tvConfirm)

        window!!.apply {
            setDimAmount(0.75f)
            setWindowAnimations(R.style.Dialogstyle_3)
            val config = context.resources.configuration
            attributes.apply {
                when (config.orientation) {
                    // Width is the screen size minus 120 px: screenHeight in landscape,
                    // screenWidth in portrait. Any other orientation keeps the width from the
                    // style.
                    Configuration.ORIENTATION_LANDSCAPE -> width = ScreenUtil.screenHeight - 120//横屏
                    Configuration.ORIENTATION_PORTRAIT -> width = ScreenUtil.screenWidth - 120//竖屏
                }
            }
        }
        // Back presses and outside touches do nothing, so the dialog stays until code dismisses
        // it, for example from the confirm listener.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun setOnConfirm(listener: (View, InfoDialog) -> Unit) {
        binding.tvConfirm.setOnClickListener {
            listener(it, this)
        }
    }

    override fun setTitle(title: String) {
        binding.customContent1Tv.text = title
    }

    override fun setContent(content: String) {
        binding.tvConfirm.text = content
    }

    override fun setOnCancel(listener: (View, InfoDialog) -> Unit) {
        binding.tvCancel.setOnClickListener {
            listener(it, this)
        }
    }

    override fun isShowing2() = isShowing

    override fun show2() = show()

    override fun getLayoutId(): Int = R.layout.study_oral_layout_dialog_error
    override fun onDismiss() = dismiss()
}
