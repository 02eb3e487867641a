/*
 * Inflates a popup that lists the three answering modes, highlights the row matching currentMode
 * and sends row clicks to a ModeSwitchListener. Each row fixes at bind time whether it is the
 * selected one. A click on it then dismisses, reports a lock, reports that the mode can't change,
 * or creates the new mode and reports it. The click handlers read the listener only when clicked,
 * so it may be set after construction.
 */
package app.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.fragment.WorkMode
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.template.WorkModeName

/**
 * The answering modes of a work screen (纠错, 领读, 速读), the current one marked. Picking another
 * one reports it, unless the mode is locked or the work can't change mode (passed, or restored
 * from its cache). workType is the screen's, as given.
 */
class ModePopupWindow(
    context: Context?,
    private val passed: Boolean,
    private val fromCache: Boolean,
    val workType: WorkType?,
    private val currentMode: WorkMode?,
    private val locked: Boolean
) : PopupWindow(context) {

    /**
     * Null until setModeSwitchListener is called. Every report goes through ?., so with no
     * listener a click only dismisses, in the cases that dismiss.
     */
    private var listener: ModeSwitchListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.work_mode_popup, null)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup is focusable and has a background set, so the back key and touches outside can
        // close it, which fires onDismiss.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bindRow(view.findViewById(R.id.work_mode_correct)!!, WorkModeName.CORRECT)
        bindRow(view.findViewById(R.id.work_mode_follow)!!, WorkModeName.FOLLOW)
        bindRow(view.findViewById(R.id.work_mode_speed)!!, WorkModeName.SPEED)
        view.findViewById<TextView>(R.id.work_mode_follow_help)!!.setOnClickListener { listener?.onFollowClick() }
        view.findViewById<TextView>(R.id.work_mode_speed_help)!!.setOnClickListener { listener?.onSpeedClick() }
        setOnDismissListener { listener?.onDismiss() }
    }

    fun setModeSwitchListener(listener: ModeSwitchListener?) {
        this.listener = listener
    }

    private fun bindRow(row: TextView, name: WorkModeName) {
        // A null currentMode matches no row, so no row is marked and every click goes through the
        // lock checks.
        val selected = currentMode?.modeName == name
        row.isSelected = selected
        row.setBackgroundColor(if (selected) 0xFF2E9BF0.toInt() else Color.WHITE)
        row.setTextColor(if (selected) Color.WHITE else 0xFF333333.toInt())
        row.setOnClickListener {
            // The order sets precedence. The selected row only closes, and locked is checked
            // before passed or fromCache, so a work that is both locked and passed reports
            // onLockedModeClick.
            when {
                selected -> dismiss()
                locked -> listener?.onLockedModeClick()
                passed || fromCache -> listener?.onUnavailableModeClick()
                else -> {
                    val mode = when (name) {
                        WorkModeName.CORRECT -> WorkMode.factory.createCorrectMode()
                        WorkModeName.FOLLOW -> WorkMode.factory.createFollowMode()
                        WorkModeName.SPEED -> WorkMode.factory.createSpeedMode()
                    }
                    // dismiss runs before onModeSelected, so the listener gets onDismiss first and
                    // then receives the new mode with the popup already closed.
                    dismiss()
                    listener?.onModeSelected(mode)
                }
            }
        }
    }
}
