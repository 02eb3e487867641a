/*
 * Shows a full-width share dialog anchored to the bottom of the screen, with its content taken
 * from a data-bound layout. The constructor inflates the binding and sets it as content before it
 * configures the window. If the context is a LifecycleOwner, the dialog registers itself so that
 * the owner's destruction dismisses it. Callers then pass in a ShareHelper2 and a
 * SharePlatformViewModel, which the layout reads as its shareInfo and shareOptions variables.
 */
package com.lanvifen.tutor.share

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.lanvifen.tutor.core.R
import app.tutor.binding.ShareDialogBaseBinding
import app.share2.ShareHelper2
import app.share2.SharePlatformViewModel

/**
 *@Name:  ShareDialog
 */
class ShareDialog(context: Context):
    Dialog(context,R.style.share_style_dialog),LifecycleObserver {
    @JvmField
    var binding: ShareDialogBaseBinding? = null
    init {
        // Only lifecycle-aware contexts, such as activities, get automatic dismissal; with a plain
        // Context the caller must close the dialog.
        if (context is LifecycleOwner){
            context.lifecycle.addObserver(this)
        }
        initBinding()
        setupWindow()
    }
    fun setupWindow() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window!!.attributes.gravity = Gravity.BOTTOM
        window!!.setWindowAnimations(R.style.share_style_dialog_anim)
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Passes the edited attributes back so the full width and content height take effect.
        onWindowAttributesChanged(lp)
    }
    fun initBinding(){
       binding = DataBindingUtil.inflate(
           layoutInflater, R.layout.tutor_dialog_share, null, false)
        binding?.run {
            setContentView(root)
            cancelText.setOnClickListener { dismiss() }
        }
    }
    fun setShareClickListener(shareClickListener: ShareHelper2){
        binding?.shareInfo = shareClickListener
    }
    fun setShareViewModel(shareViewModel:SharePlatformViewModel){
        binding?.shareOptions = shareViewModel
    }
    /**
     * The annotation makes this override run when the observed owner is destroyed; like show, it
     * drops any exception without notice.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun dismiss() {
       try {
           super.dismiss()
       }catch (e:Exception){
       }
    }
    override fun show() {
        try {
            super.show()
        }catch (e:Exception){
        }
    }
}
