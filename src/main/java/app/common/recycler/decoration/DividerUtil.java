/*
 * getItemOffsets and onDraw work together. getItemOffsets reserves the divider's thickness below
 * or to the right of each row that hasDivider accepts, and onDraw paints into that reserved strip.
 * Both take the thickness from size, so the space reserved always matches the strip painted. The
 * setters only change fields, which are read on the next layout and draw. The drawable is loaded
 * lazily from the context of the first view that asks for it, then kept.
 */
package app.common.recycler.decoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider between the rows of a list: a line of a colour and a height, or a drawable at its own
 * size. Sizes are in dp. Orientation 1 (vertical list) puts it below each row, 0 to the right of
 * each. The first startOffset rows get none, nor does the last row.
 */
public class DividerUtil extends RecyclerView.ItemDecoration {

    private final int drawableRes;
    private Drawable drawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation = RecyclerView.VERTICAL;
    /**
     * Used only when no drawable resource is set or the drawable fails to load.
     */
    private int heightDp = 1;
    private int leftMarginDp;
    private int paddingLeftDp;
    private int paddingRightDp;
    private int startOffset;

    private DividerUtil(int drawableRes) {
        this.drawableRes = drawableRes;
        // This colour applies only to the line drawn when there is no drawable.
        paint.setColor(0xFFEEEEEE);
    }

    public static DividerUtil create() {
        return new DividerUtil(0);
    }

    public static DividerUtil create(int drawableRes) {
        return new DividerUtil(drawableRes);
    }

    public static DividerUtil createDivider(int drawableRes) {
        return create(drawableRes);
    }

    public static DividerUtil getDivider(int drawableRes) {
        return create(drawableRes);
    }

    /**
     * Only RecyclerView.VERTICAL is checked; any other value takes the horizontal branches.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setHeight(int heightDp) {
        this.heightDp = heightDp;
    }

    public void setLeftMargin(int leftMarginDp) {
        this.leftMarginDp = leftMarginDp;
    }

    public void setPaddingLeft(int paddingLeftDp) {
        this.paddingLeftDp = paddingLeftDp;
    }

    public void setPaddingRight(int paddingRightDp) {
        this.paddingRightDp = paddingRightDp;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    private static int px(int dp) {
        // Uses the system display density, not the list's context. For example, 1 dp at density
        // 2.75 gives round(2.75) = 3 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private Drawable drawable(View view) {
        // drawableRes 0 means a plain line, so no load is attempted; while drawable stays null,
        // each call tries the load again.
        if (drawable == null && drawableRes != 0) {
            drawable = ContextCompat.getDrawable(view.getContext(), drawableRes);
        }
        return drawable;
    }

    /** The divider's thickness in px. */
    private int size(View view) {
        Drawable d = drawable(view);
        if (d != null) {
            int s = orientation == RecyclerView.VERTICAL ? d.getIntrinsicHeight() : d.getIntrinsicWidth();
            // A drawable with no intrinsic size reports -1, which is clamped to 0, so that
            // drawable reserves and paints nothing.
            return Math.max(s, 0);
        }
        return px(heightDp);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // With 5 items and startOffset 1, positions 1, 2 and 3 get a divider. Position 0 is
        // skipped because of the offset, and 4 because it is the last row. A view with no adapter
        // position gets none. If the adapter is null, count is 0 and no row qualifies.
        return position != RecyclerView.NO_POSITION && position >= startOffset && position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == RecyclerView.VERTICAL) {
            // Only the bottom edge, or the right edge in the horizontal case, is widened, so the
            // rows' top and left edges stay flush.
            outRect.set(0, 0, 0, size(view));
        } else {
            outRect.set(0, 0, size(view), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            int size = size(child);
            Rect r = new Rect();
            if (orientation == RecyclerView.VERTICAL) {
                // In a vertical list the strip runs the width of the list inside its padding. It
                // is inset on the left by leftMargin plus paddingLeft, and on the right by
                // paddingRight. It starts at the row's bottom and extends down by size.
                r.set(parent.getPaddingLeft() + px(leftMarginDp + paddingLeftDp), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - px(paddingRightDp), child.getBottom() + size);
            } else {
                // In a horizontal list the strip sits right of the row and is shortened at the top
                // by paddingLeft and at the bottom by paddingRight; leftMargin plays no part here.
                r.set(child.getRight(), child.getTop() + px(paddingLeftDp), child.getRight() + size,
                        child.getBottom() - px(paddingRightDp));
            }
            Drawable d = drawable(child);
            if (d != null) {
                d.setBounds(r);
                d.draw(c);
            } else {
                // Drawing happens in onDraw, before the children, so rows that overlap the strip
                // cover it.
                c.drawRect(r, paint);
            }
        }
    }
}
