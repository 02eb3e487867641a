/*
 * Builds an error dialog whose cancel view always just dismisses it, while the button and confirm
 * views run listeners the caller supplies. Back can cancel it, but outside touches cannot.
 */
package com.lanvifen.ocr.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lanvifen.ocr.R

class ToastDialog(context: Context) : Dialog(context, R.style.HintDialog) {

    init {
        setContentView(R.layout.dialog_toast)
        window!!.setDimAmount(0.75f)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_dialog_cancle)!!.setOnClickListener { dismiss() }
    }


    /**
     * The listener does not dismiss the dialog, so the caller must do so itself.
     */
    fun setButtonListener(listener: (view: View) -> Unit) {
        findViewById<TextView>(R.id.tv_dialog_button)!!.setOnClickListener{listener.invoke(it)}
    }

    fun setConfirmListener(listener: (view: View) -> Unit) {
        findViewById<TextView>(R.id.tv_dialog_confirm)!!.setOnClickListener{listener.invoke(it)}
    }

}
