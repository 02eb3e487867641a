/*
 * Shows a progress dialog whose icon spins while it is visible. show starts a rotation loop posted
 * on a Handler, and dismiss clears every pending post, so the loop runs only between those two
 * calls.
 */
package com.lanvifen.ocr.ui

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvifen.ocr.R

class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialog) {

    /**
     * The no-argument Handler uses the looper of the thread that builds the dialog.
     */
    private val handler = Handler()
    private var blockBack: Boolean = false

    init {
        setContentView(R.layout.dialog_loading_hint)
        setCanceledOnTouchOutside(false)
    }

    fun setHint(hint: String): LoadingDialog = this.apply {
        findViewById<TextView>(R.id.dialog_loading_tv)!!.text = hint
    }

    override fun show() {
        val iconView = findViewById<ImageView>(R.id.dialog_loading_iv)
        rotateIcon(iconView!!,30f)
        super.show()
    }

    // Spins the icon by re-posting itself every 50 ms until the dialog is dismissed
    private fun rotateIcon(iconView: View, degrees: Float) {
        // Example: rotation 350 plus 30 is 380, and 380 % 360 gives 20; toInt drops any fractional
        // part first.
        iconView.rotation = (iconView.rotation + degrees).toInt() % 360f
        handler.postDelayed({ rotateIcon(iconView, degrees) }, 50)
    }

    override fun dismiss() {
        // Without this, the self-posting loop would keep running after the dialog is hidden.
        handler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    override fun onBackPressed() {
        if (!blockBack)
            super.onBackPressed()
    }
}
