/*
 * Shows a full-screen, non-cancelable dialog with one line of text that closes itself three
 * seconds after each show.
 */
package com.lanvifen.draveto.template.phoneticstudy

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.lanvifen.draveto.R

class PhoneticStepDialog(context: Context) : Dialog(context, R.style.CommonDialog) {

    lateinit var contentText: TextView
    /**
     * Handler() binds to the looper of the thread that builds the dialog, so the dialog must be
     * built on a thread that has one, such as the main thread.
     */
    private val handler = Handler()

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_phonetic_step, null)
        setContentView(view)
        contentText = view.findViewById(R.id.tv_dialog_content)
        initWindow()
    }

    /** Makes the dialog non-cancelable, centered, full-screen and dimmed. */
    fun initWindow() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        // The window takes the display's full pixel size, for example 1080 by 1920.
        layoutParams.width = outMetrics.widthPixels
        layoutParams.height = outMetrics.heightPixels
        window!!.setDimAmount(0.7f)
        window!!.setAttributes(layoutParams)
    }

    fun setContentText(content: String) {
        contentText.text = content
    }

    override fun show() {
        super.show()
        // Dismisses itself after three seconds.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            dismiss()
        }, 3000)
    }
}
