/*
 * Ties a fixed list position to a click listener so that one ItemClickCallback can tell which item
 * was clicked.
 */
package view.click;

import android.view.View;

/**
 * Description: 带位置的点击监听
 */
public final class PositionClickListener implements android.view.View.OnClickListener {

    public final ItemClickCallback callback;
    public final int position;

    public interface ItemClickCallback {
        void onItemClick(int position, android.view.View view);
    }

    /**
     * Reports the position given at construction, even if the item has since moved.
     */
    public void onClick(android.view.View v) {
        callback.onItemClick(position, v);
    }

    public PositionClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }
}
