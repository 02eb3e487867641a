package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * Space in pixels around each row of a list: to the right and below each (as SpacingItemDecoration
 * gives it), or on the sides that a map names ("left_decoration", "top_decoration",
 * "right_decoration", "bottom_decoration").
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpaceItemDecoration(int rightSpacing, int bottomSpacing) {
        this.left = 0;
        this.top = 0;
        this.right = rightSpacing;
        this.bottom = bottomSpacing;
    }

    public SpaceItemDecoration(Map<String, Integer> spaces) {
        this.left = value(spaces, "left_decoration");
        this.top = value(spaces, "top_decoration");
        this.right = value(spaces, "right_decoration");
        this.bottom = value(spaces, "bottom_decoration");
    }

    private static int value(Map<String, Integer> spaces, String key) {
        Integer v = spaces == null ? null : spaces.get(key);
        return v == null ? 0 : v;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
