/*
 * A GridLayoutManager that always answers false to vertical scrolling, so its RecyclerView cannot
 * scroll vertically.
 */
package com.lanvifen.draveto.utils

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

/**
 * @ describe：不可滑动 GridLayoutManager
 */
class NoScrollGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean {
        return false
    }

}
