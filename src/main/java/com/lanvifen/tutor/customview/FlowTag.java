/*
 * Builds one child per adapter item and places the children in rows that wrap. setAdapter
 * registers a data-set observer, so every adapter change calls reloadViews. reloadViews drops all
 * children and asks getView for fresh ones, passing no recycled view; it copies the selection
 * state and routes clicks to the tag listener. onMeasure and onLayout run the same row-breaking
 * walk, one summing row heights and the other placing children, so they must break rows alike or
 * children land outside the measured height.
 */
package com.lanvifen.tutor.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out left to right, wrapping to a new row when one is full. A view is
 * marked selected when the adapter, as a SelectionChecker, says so.
 */
public class FlowTag extends ViewGroup {

    /**
     * The adapter may implement this as well; reloadViews checks with instanceof, and an adapter
     * without it leaves selection as getView set it.
     */
    public interface SelectionChecker {
        boolean isSelected(int position);
    }

    public interface OnTagClickListener {
        void onItemClick(FlowTag parent, View view, int position);
    }

    public BaseAdapter adapter;
    public OnTagClickListener onTagClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadViews();
        }
    };

    public FlowTag(Context context) {
        super(context);
    }

    public FlowTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reloadViews();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void reloadViews() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The click listener needs a final value, so each listener keeps its own item's
            // position.
            final int position = i;
            final View view = adapter.getView(i, null, this);
            if (adapter instanceof SelectionChecker) {
                view.setSelected(((SelectionChecker) adapter).isSelected(i));
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onItemClick(FlowTag.this, view, position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A new row starts only when the child overflows and the row already holds something
            // (x > 0), so an over-wide child still gets a row of its own. Example: maxWidth 300
            // and widths 120, 120, 100: the third child makes x 340 > 300, so it wraps, and the
            // first row's height is the taller of the first two.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is never closed inside the loop, so its height is added here; with no
        // children the height is only the padding.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
