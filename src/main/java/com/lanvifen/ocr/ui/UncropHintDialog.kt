/*
 * Asks whether to go on without cropping and passes the state of a "don't ask again" checkbox to
 * whichever action the user picks. Each action calls its listener, if one is set, and then
 * dismisses the dialog.
 */
package com.lanvifen.ocr.ui

import android.app.Dialog
import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import com.lanvifen.ocr.R

class UncropHintDialog(context: Context) : Dialog(context, R.style.HintDialog) {

    /**
     * Mirrors the checkbox and starts false, so an untouched box reports unchecked.
     */
    private var mChecked = false
    /**
     * Read only when clicked, so these can be assigned after construction.
     */
    var keepListener: ((checked: Boolean,dialog: Dialog) -> Unit)? = null
    var backListener: ((checked: Boolean,dialog: Dialog) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_show_ocr_select)
        window?.setDimAmount(0.75f)
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<CheckBox>(R.id.iv_show_select)!!.setOnCheckedChangeListener { _, isChecked ->
            mChecked = isChecked
        }
        findViewById<TextView>(R.id.tv_content_spot)!!.setOnClickListener {
            keepListener?.invoke(mChecked, this@UncropHintDialog)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_back_photo)!!.setOnClickListener {
            backListener?.invoke(mChecked, this@UncropHintDialog)
            dismiss()
        }
    }
}
