package com.lanvifen.draveto.utils

import androidx.recyclerview.widget.GridLayoutManager

/**
 * @ describe：不可滑动 GridLayoutManager
 */
class NoScrollGridLayoutManager protected constructor() : GridLayoutManager(null, 0) {
    /**
     * Reporting no vertical scroll makes the RecyclerView ignore vertical drags and flings.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }

}
