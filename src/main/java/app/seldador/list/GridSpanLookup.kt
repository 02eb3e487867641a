/*
 * Gives the four listed view types both columns of the two-column grid, and gives every other item
 * one column.
 */
package app.seldador.list

import androidx.recyclerview.widget.GridLayoutManager

class GridSpanLookup(private val adapter: SeldaDorListAdapter) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // These special view types take the full row
        return when (adapter.getItemViewType(position)) {
            268435729, 268436002, 268436275, 268436821 -> 2
            else -> 1
        }
    }
}
