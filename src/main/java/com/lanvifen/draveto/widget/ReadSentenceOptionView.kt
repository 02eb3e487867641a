/*
 * Shows one sentence answer option whose background and judge icon switch among neutral, right and
 * wrong looks. setText fills the option text separately from that state.
 */
package com.lanvifen.draveto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvifen.draveto.R

/**
 * Description : 选择句子答案View
 *
 */
class ReadSentenceOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.weight_read_sentence_answer, this)
        // Every new instance starts in the neutral look with the judge icon hidden, whatever the
        // layout sets.
        showNeutralState()
    }

    /**
     * Description : 显示答错状态
     *
     */
    fun showErrorState() {
        this.setBackgroundResource(R.drawable.bg_rect_r6_fff1f1)
        // The image is swapped before the icon is made visible; showRightState follows the same
        // order with its own background and icon.
        findViewById<ImageView>(R.id.iv_judge).setImageResource(R.drawable.hw_sentence_error_icon)
        findViewById<ImageView>(R.id.iv_judge).visibility = View.VISIBLE
    }

    /**
     * Description : 显示无状态
     *
     */
    fun showNeutralState() {
        this.setBackgroundResource(R.drawable.bg_rect_r6_f1f5f8)
        // Hides the icon without clearing its image; the next error or right call sets a new one.
        findViewById<ImageView>(R.id.iv_judge).visibility = View.GONE
    }

    /**
     * Description : 显示答对状态
     *
     */
    fun showRightState() {
        this.setBackgroundResource(R.drawable.bg_rect_r6_ecfaf0)
        findViewById<ImageView>(R.id.iv_judge).setImageResource(R.drawable.hw_sentence_right_icon)
        findViewById<ImageView>(R.id.iv_judge).visibility = View.VISIBLE
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.tv_option).text = text
    }
}
