/*
 * A LinearLayoutManager whose scrolling can be switched off at runtime: setScrollEnabled(false)
 * blocks both axes, and true restores the normal orientation-based answer.
 */
package com.lanvifen.draveto.utils

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * @ describe：RV LinearLayoutManager 用于禁止滑动
 */
class RvScrollEnableManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * Starts enabled, so it acts like a plain LinearLayoutManager until switched off.
     */
    private var scrollEnabled = true
    fun setScrollEnabled(flag: Boolean) {
        this.scrollEnabled = flag
    }

    override fun canScrollHorizontally(): Boolean {
        return scrollEnabled && super.canScrollHorizontally()
    }

    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()

    }
}
