/*
 * Shows a play/pause indicator: updatePlayState swaps the icon and status text, and the two show
 * methods are shortcuts for its two cases.
 */
package com.lanvifen.draveto.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvifen.draveto.R

/**
 * Description : 播放/暂停状态View
 *
 */
class PlayOrPauseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Nothing is set here, so icon and text keep the layout's values until updatePlayState is
     * called.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_play_or_pause, this)
    }

    /**
     * Description : 设置播放暂停状态
     *
     */
    fun updatePlayState(isPause: Boolean) {
        // true shows iv_play_icon with wc_play text; false shows iv_stop_icon with wc_pause text.
        if (isPause) {
            findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.iv_play_icon)
            findViewById<TextView>(R.id.tv_status).text = context.getString(R.string.wc_play)
        } else {
            findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.iv_stop_icon)
            findViewById<TextView>(R.id.tv_status).text = context.getString(R.string.wc_pause)
        }
    }

    /**
     * Same as updatePlayState(true): the play icon with wc_play text.
     */
    fun showPlayState() {
        this.updatePlayState(true)
    }


    fun showPauseState() {
        this.updatePlayState(false)
    }
}
