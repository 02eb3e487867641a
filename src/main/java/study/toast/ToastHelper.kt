/*
 * Shows custom-layout toasts centered on screen, posting every request to a main-looper handler so
 * the toast and view work run on the main thread. Both builders share one current toast and the
 * last shown text and time. A new toast therefore cancels the previous one, and the same text
 * repeated within 2000 ms is dropped. showShort uses the check layout with a visible image, while
 * showLong and showShortRes go through showWithDuration to the common text layout.
 */
package study.toast

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lanvifen.study.core.R

/**
 * 描述 : oralstudy标准化Toast
 */
object ToastHelper : app.toast.ToastHelper {
    /**
     * Only one toast is kept; each new show cancels this one first, so toasts replace each other
     * rather than queue.
     */
    private var toast: Toast? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Shared by both builders, so a check toast also suppresses the same text in a common toast;
     * e.g. "Saved" at t=1000 and again at t=2500 gives 1500 < 2000 and is dropped, while t=3100 is
     * shown.
     */
    private var lastMessage: CharSequence? = null
    private var lastShowTime: Long = 0
    private const val OFFSET_X = 0
    private const val OFFSET_Y = 0

    override fun showShort(context: Context, text: CharSequence) {
        mainHandler.post { showCheckToast(context, R.layout.study_long_time_toast_layout, text, Toast.LENGTH_SHORT, Gravity.CENTER, OFFSET_X, OFFSET_Y) }
    }

    override fun showLong(context: Context, text: CharSequence) {
        showWithDuration(context, text, Toast.LENGTH_LONG)
    }

    override fun showShortRes(context: Context, resId: Int) {
        // The string is resolved on the caller's thread before the post.
        showWithDuration(context, context.getString(resId), Toast.LENGTH_SHORT)
    }

    fun showWithDuration(context: Context, text: CharSequence, duration: Int) {
        // Passing 0 as layoutId makes showCustomToast fall back to the common layout.
        mainHandler.post { showCustomToast(context, 0, text, duration, Gravity.CENTER, OFFSET_X, OFFSET_Y) }
    }

    private fun showCheckToast(context: Context, layoutId: Int, text: CharSequence, duration: Int, gravity: Int, xOffset: Int, yOffset: Int) {
        if (text == lastMessage && System.currentTimeMillis() - lastShowTime < 2000) return
        toast?.cancel()
        toast = Toast(context)
        val view: View = View.inflate(context, R.layout.study_oral_check_toast_layout, null)
        val imageView = view.findViewById<View>(R.id.hw_read_duigou_iv) as ImageView
        val textView = view.findViewById<View>(R.id.hw_read_hint_tv) as TextView
        textView.text = text
        imageView.visibility = View.VISIBLE
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        toast!!.view = view
        toast!!.duration = duration
        toast!!.show()
        lastMessage = text
        lastShowTime = System.currentTimeMillis()
    }

    @SuppressLint("InflateParams")
    private fun showCustomToast(context: Context, layoutId: Int, text: CharSequence, duration: Int, gravity: Int, xOffset: Int, yOffset: Int) {
        // 消息内容一致且在2秒内不重复弹窗
        if (text == lastMessage && System.currentTimeMillis() - lastShowTime < 2000) return

        toast?.cancel()
        toast = Toast(context)

        // A layoutId above 0 is inflated instead, and that layout must contain a TextView with id
        // tv_toast.
        val view: View =
                if (layoutId > 0)
                    LayoutInflater.from(context).inflate(layoutId, null)
                else
                    LayoutInflater.from(context).inflate(R.layout.study_oral_layout_toast_common, null)

        val tvContent = view.findViewById<TextView>(R.id.tv_toast)
        tvContent.text = text
        // lineCount is only known after layout, so the check is posted to run after the view is
        // measured.
        tvContent.post {
            if (tvContent.lineCount > 1) {
                tvContent.setLineSpacing(0f, 1.5f)//多行内容行间距改为1.5
            }
        }

        toast!!.setGravity(gravity, xOffset, yOffset)
        toast!!.view = view
        toast!!.duration = duration
        toast!!.show()

        // The time is stored after show, so the 2000 ms window counts from the moment this toast
        // is shown.
        lastMessage = text
        lastShowTime = System.currentTimeMillis()
    }
}
