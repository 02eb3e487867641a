/*
 * Builds a fixed guest-login prompt whose whole setup happens in init. It sets preset texts, a
 * cancel button that only dismisses, and a confirm button that opens the login screen. Because the
 * buttons are wired here, the InfoDialog text setters and listener hooks leave the dialog
 * unchanged. The window is dimmed, animated, centred and wraps its content height. Its width comes
 * from the screen size, and back presses or outside touches cannot close it.
 */
package com.lanvifen.study.utils.oral.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.dialog.InfoDialog
import com.lanvifen.login.api.imp.LoginApiImp
import app.base.dialog.BaseBindingDialog
import com.lanvifen.study.core.R
import com.lanvifen.study.core.databinding.OrdinaryOneDialogBinding
import app.util2.ScreenUtil
import app.util2.TouchAnimator

/**
 * 游客登录弹窗
 */
class OralTourLoginDialog(context: Context) :
    BaseBindingDialog<OrdinaryOneDialogBinding>(context, R.style.study_VipDialog), InfoDialog {
    init {
        val layoutParams = window!!.attributes.apply {
            window!!.apply {
                setDimAmount(0.75f)
                setWindowAnimations(R.style.Dialogstyle_3)
                val config = context.resources.configuration
                when (config.orientation) {
                    // Inside window.apply, width resolves to the layout params' width. In
                    // landscape it is the screen height minus 120 px, and in portrait the screen
                    // width minus 120 px.
                    android.content.res.Configuration.ORIENTATION_LANDSCAPE -> width =
                        ScreenUtil.screenHeight - 120//横屏
                    android.content.res.Configuration.ORIENTATION_PORTRAIT -> width =
                        ScreenUtil.screenWidth - 120//竖屏
                }
            }
        }.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        // Assigning the edited params back to the window applies the width, height and gravity
        // changes to the dialog.
        window!!.attributes = layoutParams
        // All three texts come from escaped string literals, not from resources.
        binding.tvCancel.text = "\u7a0d\u540e\u63d0\u9192"
        binding.tvConfirm.text = "\u9a6c\u4e0a\u767b\u5f55"
        binding.customContent1Tv.text = "\u4f60\u73b0\u5728\u662f\u6e38\u5ba2\u8d26\u53f7\uff0c\u9700\u8981\u767b\u5f55\u540e\u624d\u80fd\u4f7f\u7528\u8fd9\u4e2a\u529f\u80fd\u3002"
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        binding.tvConfirm.setOnClickListener(LoginClickListener(context))

        TouchAnimator.attachPressAnimation(binding.tvCancel)
        TouchAnimator.attachPressAnimation(binding.tvConfirm)
    }

    override fun setTitle(title: String) {
    }

    override fun setContent(content: String) {
    }

    override fun setOnConfirm(listener: (View, InfoDialog) -> Unit) {
    }

    override fun setOnCancel(listener: (View, InfoDialog) -> Unit) {
    }

    override fun isShowing2() = isShowing

    override fun show2() = show()

    override fun getLayoutId(): Int = R.layout.study_dialog_ordinary_one

    override fun onDismiss() = dismiss()


    /**
     * Starting login leaves this dialog open. The context is only checked for null and is not used
     * otherwise.
     */
    class LoginClickListener(private val context: Context?) : View.OnClickListener {
        override fun onClick(v: View) {
            if (context == null) {
                return
            }
            LoginApiImp().openLoginMain()
        }
    }
}
