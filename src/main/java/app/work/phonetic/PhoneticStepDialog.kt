/*
 * Shows one line of text in a full-screen dialog that can't be cancelled and closes itself three
 * seconds after each show. The constructor inflates the layout, keeps the text view and sizes the
 * window to the display's pixel width and height with a 0.7 dim. setContent only changes the text.
 */
package app.work.phonetic

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.lanvifen.draveto.R

class PhoneticStepDialog(context: Activity) : Dialog(context, R.style.CommonDialog) {
    /**
     * Kept so the delayed dismiss can check whether the activity is finishing or destroyed.
     */
    lateinit var activity: Activity
    private val contentView: TextView
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the dialog.
     */
    private val handler = Handler()

    init {
        activity = context
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_phonetic_step, null)
        setContentView(view)
        contentView = view.findViewById(R.id.tv_dialog_content)
        initWindow()
    }

    private fun initWindow() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        lp.gravity = Gravity.CENTER
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // Width and height come from the default display's metrics, in pixels.
        wm.defaultDisplay.getMetrics(dm)
        lp.width = dm.widthPixels // 宽度铺满
        lp.height = dm.heightPixels // 高度铺满
        dialogWindow.setDimAmount(0.7f)
        dialogWindow.attributes = lp
    }

    fun setContent(content: String) {
        contentView.text = content
    }

    override fun show() {
        super.show()
        // dismiss automatically after three seconds
        handler.removeCallbacksAndMessages(null)
        // Pending callbacks are cleared first, so calling show again restarts the three-second
        // timer and never queues a second dismiss.
        handler.postDelayed({
            // The dialog is not dismissed if the activity is finishing or destroyed, or if the
            // dialog has already been closed.
            if (!activity.isFinishing && !activity.isDestroyed && isShowing) {
                dismiss()
            }
        }, 3000)
    }
}
