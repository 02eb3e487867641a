/*
 * Presents a full-screen pause prompt with confirm and cancel buttons that cannot be cancelled.
 * Both buttons get a press animation. The window is centred, dimmed and stretched to match its
 * parent in both directions. The title and content setters do nothing, so the layout's own text is
 * what shows. Clicks on either button go to the listeners given through InfoDialog, and each
 * listener receives the clicked view and this dialog.
 */
package com.lanvifen.study.utils.oral.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.dialog.InfoDialog
import app.base.dialog.BaseBindingDialog
import com.lanvifen.study.core.R
import com.lanvifen.study.core.databinding.OralPauseDialogBinding
import app.util2.TouchAnimator

/**
 * 全屏暂停弹窗
 */
class OralPauseDialog(context: Context) :
    BaseBindingDialog<OralPauseDialogBinding>(context, R.style.study_FullScreenDia), InfoDialog {
    init {
        TouchAnimator.attachPressAnimation(binding.tvCancel)
        TouchAnimator.attachPressAnimation(binding.tvConfirm)
        window!!.apply {
            attributes.apply {
                gravity = Gravity.CENTER
            }
            setDimAmount(0.75f)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            // setLayout repeats the MATCH_PARENT size through the Window API, so the window itself
            // is resized and not only its attributes object.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun setTitle(title: String) {
    }

    override fun setContent(content: String) {
    }

    override fun setOnConfirm(listener: (View, InfoDialog) -> Unit) {
        binding.tvConfirm.setOnClickListener {
            listener(it, this)

        }
    }

    override fun setOnCancel(listener: (View, InfoDialog) -> Unit) {
        binding.tvCancel.setOnClickListener {
            listener(it, this)
        }
    }

    override fun isShowing2() = isShowing

    override fun show2() = show()

    override fun getLayoutId(): Int = R.layout.study_oral_view_hw_pause

    override fun onDismiss() = dismiss()
}
