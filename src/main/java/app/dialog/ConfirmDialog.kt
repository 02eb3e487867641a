package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvifen.draveto.R

/**
 * The tip shown before a round of work starts. Type 1 is the plain "ready?" tip, type 2 names the
 * number of items (message). setContent gives it a picture and two lines of its own. Its start
 * button, or the end of a countdown (setDelay), confirms; a cancel text adds a second button that
 * closes it. adjustPlay is kept as the caller gives it.
 */
class ConfirmDialog(context: Context?, val adjustPlay: Boolean, private val callback: DialogCallback) :
    Dialog(context!!) {

    constructor(context: Context?, callback: DialogCallback) : this(context, false, callback)

    @set:JvmName("assignType")
    var type = 1

    @set:JvmName("assignMessage")
    var message: String? = null

    private var imgResId = 0
    private var tip1: String? = null
    private var tip2: String? = null
    private var cancelText: String? = null
    private var countdown = 0
    private val handler = Handler(Looper.getMainLooper())
    private var okView: TextView? = null

    fun setType(type: Int) {
        this.type = type
    }

    fun setStyle(style: Int) = setType(style)

    fun setMode(mode: Int) = setType(mode)

    fun setDialogType(type: Int) = setType(type)

    fun setButtonType(type: Int) = setType(type)

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setTotalText(total: String?) = setMessage(total)

    fun setContent(imgResId: Int, tip1: String?, tip2: String?) {
        this.imgResId = imgResId
        this.tip1 = tip1
        this.tip2 = tip2
    }

    /** Confirms by itself after this many seconds, counting down on its button. */
    fun setCountdown(seconds: Int) {
        countdown = seconds
    }

    fun setDelay(seconds: Int) = setCountdown(seconds)

    fun setCancelText(text: String?) {
        cancelText = text
    }

    /** Builds the views from what was set; call it before show(). */
    fun setup() {
        val view = LayoutInflater.from(context).inflate(R.layout.work_confirm_dialog, null)
        setContentView(view)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val image = view.findViewById<ImageView>(R.id.work_confirm_iv)!!
        val title = view.findViewById<TextView>(R.id.work_confirm_title)!!
        val tip = view.findViewById<TextView>(R.id.work_confirm_tip)!!
        val cancel = view.findViewById<TextView>(R.id.work_confirm_cancel)!!
        val ok = view.findViewById<TextView>(R.id.work_confirm_ok)!!
        okView = ok

        if (imgResId != 0) {
            image.setImageResource(imgResId)
            image.visibility = View.VISIBLE
        } else {
            image.visibility = View.GONE
        }
        title.text = when {
            tip1 != null -> tip1
            type == 2 -> context.getString(R.string.work_confirm_total, message ?: "")
            message != null -> message
            else -> context.getString(R.string.work_confirm_ready)
        }
        if (tip2.isNullOrEmpty()) {
            tip.visibility = View.GONE
        } else {
            tip.text = tip2
            tip.visibility = View.VISIBLE
        }
        if (cancelText.isNullOrEmpty()) {
            cancel.visibility = View.GONE
        } else {
            cancel.text = cancelText
            cancel.visibility = View.VISIBLE
            cancel.setOnClickListener {
                dismiss()
                callback.onClose()
            }
        }
        ok.setOnClickListener { confirm() }
        setOnDismissListener {
            handler.removeCallbacksAndMessages(null)
            callback.onDismiss()
        }
    }

    fun setupViews() = setup()

    fun initView() = setup()

    fun prepare() = setup()

    fun build() = setup()

    fun bindViews() = setup()

    fun applyLayout() = setup()

    fun init() = setup()

    override fun show() {
        // a caller that only sets content and type before show() gets its views built here
        if (okView == null) setup()
        super.show()
        if (countdown > 0) tick(countdown)
    }

    private fun tick(left: Int) {
        if (!isShowing) return
        if (left <= 0) {
            confirm()
            return
        }
        okView?.text = context.getString(R.string.work_confirm_start_count, left)
        handler.postDelayed({ tick(left - 1) }, 1000)
    }

    private fun confirm() {
        if (!isShowing) return
        dismiss()
        callback.onConfirm()
    }
}
