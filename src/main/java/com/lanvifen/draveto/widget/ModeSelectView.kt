/*
 * Provides a collapsible picker for three work modes and reports the choice through
 * ModeChangedListener. setupMode stores the work type, mode and VIP and tourist flags, then calls
 * selectWorkMode. selectWorkMode highlights the matching option, sets the label text, collapses
 * the picker and notifies the listener only when the mode name changed. updateExpandState shows or
 * hides the option views, choosing which are visible from workType and isVip. onClick routes taps
 * into these two methods and refuses the correction option for tourists or non-VIP users through
 * onFailed.
 */
package com.lanvifen.draveto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.fragment.WorkMode
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.template.WorkModeName

/**
 * Description : 工作模式选择View
 *
 */
class ModeSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    /**
     * Read only while expanding; a null type falls into the default branches, so all three options
     * are offered.
     */
    var workType: WorkType? = null
    var isExpanded = false
    /**
     * Non-null default; selectWorkMode compares its modeName with the incoming mode to decide
     * whether to notify.
     */
    var workMode: WorkMode = WorkMode.factory.createSpeedMode()
    var modeChangedListener: ModeChangedListener? = null
    /**
     * Both flags are read at tap or expand time, so changing them takes effect on the next tap or
     * expansion.
     */
    var isTourist = false
    var isVip = false

    init {
        // Must run before initClickListeners, which looks up the inflated child views by id.
        LayoutInflater.from(context).inflate(R.layout.weight_select_mode, this)
        initClickListeners()
    }

    /**
     * Description : 根据工作模式显示对应UI
     *
     */
    fun selectWorkMode(workMode: WorkMode) {
        // Exactly one option ends up selected; a mode name outside the three cases leaves
        // highlight and label untouched but still collapses below.
        when (workMode.modeName) {
            WorkModeName.SPEED -> {
                findViewById<TextView>(R.id.tv_read_immediate).isSelected = true
                findViewById<TextView>(R.id.tv_read_follow).isSelected = false
                findViewById<TextView>(R.id.tv_read_correction).isSelected = false
                findViewById<TextView>(R.id.tv_work_mode).text =
                    resources.getString(R.string.sudu_error)
            }
            WorkModeName.FOLLOW -> {
                findViewById<TextView>(R.id.tv_read_follow).isSelected = true
                findViewById<TextView>(R.id.tv_read_immediate).isSelected = false
                findViewById<TextView>(R.id.tv_read_correction).isSelected = false
                findViewById<TextView>(R.id.tv_work_mode).text =
                    resources.getString(R.string.lingdu_error)
            }
            WorkModeName.CORRECT -> {
                findViewById<TextView>(R.id.tv_read_correction).isSelected = true
                findViewById<TextView>(R.id.tv_read_follow).isSelected = false
                findViewById<TextView>(R.id.tv_read_immediate).isSelected = false
                findViewById<TextView>(R.id.tv_work_mode).text =
                    resources.getString(R.string.correction_error)
            }
            else -> {
            }
        }
        updateExpandState(false)
        // setupMode writes this.workMode before calling here, so the names match and initial setup
        // fires no callback; tapping the already selected option is silent too.
        if (this.workMode.modeName != workMode.modeName) {
            this.workMode = workMode
            modeChangedListener?.onModeChanged(workMode)
        }
    }

    /**
     * Description : 设置View展开折叠
     *
     */
    fun updateExpandState(needExpand: Boolean) {
        this.isExpanded = needExpand
        if (isExpanded) {
            //展开
            findViewById<ImageView>(R.id.iv_select_mode_triangle).visibility = View.GONE
            // Example: READ_SENTENCE_PARAGRAPH shows only immediate and follow; READ_REMEMBER
            // shows immediate and correction, with the badge set here by isVip since the when
            // below leaves it alone; any other type shows all three.
            if (workType == WorkType.READ_SENTENCE_PARAGRAPH) {
                //句段展开
                findViewById<TextView>(R.id.tv_read_immediate).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_read_follow).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_read_correction).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_correction_vip).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_read_immediate).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_read_follow).visibility =
                    if (workType == WorkType.READ_REMEMBER) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.tv_read_correction).visibility = View.VISIBLE
                if (!isVip) {
                    findViewById<ImageView>(R.id.iv_correction_vip).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_correction_vip).visibility = View.GONE
                }
            }
            // Sets the per-type visibility again; because it runs last, its values are the ones
            // that remain.
            when (workType) {
                WorkType.READ_SENTENCE_PARAGRAPH -> {
                    findViewById<TextView>(R.id.tv_read_correction).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_correction_vip).visibility = View.GONE
                }
                WorkType.READ_REMEMBER -> {
                    //背记模式不显示跟读
                    findViewById<TextView>(R.id.tv_read_correction).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_read_follow).visibility = View.GONE
                }
                else -> {
                    findViewById<TextView>(R.id.tv_read_correction).visibility = View.VISIBLE
                    if (!isVip) {
                        findViewById<ImageView>(R.id.iv_correction_vip).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.iv_correction_vip).visibility = View.GONE
                    }
                }
            }
        } else {
            // Collapsed: only the triangle stays visible among these views; the tv_work_mode label
            // is left as is.
            findViewById<TextView>(R.id.tv_read_immediate).visibility = View.GONE
            findViewById<TextView>(R.id.tv_read_follow).visibility = View.GONE
            findViewById<TextView>(R.id.tv_read_correction).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_correction_vip).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_select_mode_triangle).visibility = View.VISIBLE
        }
    }

    /**
     * Description : 初始化
     *
     */
    fun setupMode(workType: WorkType, workMode: WorkMode, isVip: Boolean, isTourist: Boolean) {
        this.workType = workType
        this.workMode = workMode
        this.isVip = isVip
        this.isTourist = isTourist
        selectWorkMode(workMode)
    }


    fun initClickListeners() {
        findViewById<TextView>(R.id.tv_read_correction).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_read_follow).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_read_immediate).setOnClickListener(this)
        // The root view is also its own listener; onClick matches its id against wc_mode_selector.
        this.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_work_mode).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_work_mode -> {
                updateExpandState(!isExpanded)
            }
            R.id.wc_mode_selector -> {
                // A tap on the wc_mode_selector view only opens the list; when already open it
                // does nothing.
                if (!isExpanded) {
                    updateExpandState(true)
                }
            }
            R.id.tv_read_immediate -> {
                selectWorkMode(WorkMode.factory.createSpeedMode())
            }
            R.id.tv_read_follow -> {
                selectWorkMode(WorkMode.factory.createFollowMode())
            }
            R.id.tv_read_correction -> {
                // The tourist check runs first, so a tourist who is also VIP gets code 1. Both
                // refusals return before selectWorkMode, leaving the list open and the mode
                // unchanged.
                if (isTourist) {
                    modeChangedListener?.onFailed(1, "游客登陆不支持访问")
                    return
                }
                if (!isVip) {
                    modeChangedListener?.onFailed(0, "权限不支持")
                    return
                }
                selectWorkMode(WorkMode.factory.createCorrectMode())
            }
        }
    }

    fun setOnModeChangedListener(modeChangedListener: ModeChangedListener) {
        this.modeChangedListener = modeChangedListener
    }

    interface ModeChangedListener {
        //code=0 校验失败 1：游客登陆不支持
        fun onFailed(code: Int, message: String)
        /**
         * Called after the view has already stored the new mode and collapsed.
         */
        fun onModeChanged(mode: WorkMode)
    }

}
