/*
 * Adds horizontal gaps to RecyclerView items: 15dp before the first item, 10dp before each later
 * item, and 15dp after the last one.
 */
package app.tutor.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.ScreenUtil;

public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // A list with a single item only takes this branch, so that item gets the 15dp left gap
        // but no right gap.
        if (itemPosition == 0) {
            outRect.left = ScreenUtil.dp2px(15);
        } else if (itemPosition == state.getItemCount() - 1) {
            outRect.left = ScreenUtil.dp2px(10);
            outRect.right = ScreenUtil.dp2px(15);
        } else {
            outRect.left = ScreenUtil.dp2px(10);
        }
    }
}
