/*
 * Adapts a bottom-right Dialog to the InfoDialog interface. A tap on the root view, a tap outside
 * or back all dismiss it. The confirm listener runs on every dismissal. Cancel, title and content
 * setters do nothing.
 */
package com.lanvifen.draveto.widget.dialog.modeinfo

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import app.dialog.InfoDialog
import com.lanvifen.draveto.R

class ModeGuideDialog(context: Context) : Dialog(context, R.style.CommonDialog), InfoDialog {

    private val rootView: View

    init {
        setContentView(R.layout.dialog_mode_guide)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.attributes?.gravity = Gravity.BOTTOM or Gravity.RIGHT
        rootView = findViewById(R.id.root_mode_guide)
        // Tapping anywhere on the root view dismisses the dialog, which fires the confirm
        // listener.
        rootView.setOnClickListener { onDismiss() }
    }

    override fun setOnConfirm(listener: (View, InfoDialog) -> Unit) {
        // Installed as the dismiss listener, so it replaces any earlier one and fires however the
        // dialog closes.
        setOnDismissListener { listener(rootView, this) }
    }

    override fun setOnCancel(listener: (View, InfoDialog) -> Unit) {}

    override fun isShowing2(): Boolean {
        return isShowing
    }

    override fun show2() {
        show()
    }

    override fun onDismiss() {
        dismiss()
    }

    override fun setTitle(text: String) {}

    override fun setContent(text: String) {}
}
