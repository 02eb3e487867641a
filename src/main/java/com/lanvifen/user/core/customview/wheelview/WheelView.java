/*
 * Draws the wheel from text alone. onMeasure sets the text size, itemHeight is twice that size,
 * and the default height is five item heights. onDraw paints the items at offsets -2 to 2 from
 * currentItem, shifted by any unfinished drag. onTouchEvent adds up the drag, and each whole item
 * height calls setCurrentItem, which wraps or clamps the index and notifies listeners only when
 * the index changes. Lifting the finger drops the leftover drag, so the wheel snaps back onto the
 * current item.
 */
package com.lanvifen.user.core.customview.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.wheelpicker.WheelAdapter;
import app.wheelpicker.WheelScrollListener;

/**
 * A vertical wheel of the adapter's items: the current item in the middle with its label, two
 * neighbours above and below, dragged up or down one item per item height. Cyclic wheels wrap
 * around at both ends. Scroll listeners hear each change of the current item.
 */
public class WheelView extends View {

    /** Text size in scaled pixels for every wheel; 0 keeps the default. */
    public static int textSize = 0;

    /**
     * An odd count keeps the current item in the middle, with VISIBLE_ITEMS / 2, here 2, items on
     * each side.
     */
    public static final int VISIBLE_ITEMS = 5;

    public WheelAdapter adapter;
    public String label;
    public int currentItem;
    public boolean cyclic;
    public final List<WheelScrollListener> scrollListeners = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lastY;
    /**
     * Drag distance in pixels not yet turned into item steps; positive means the finger moved
     * down.
     */
    public float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // The double modulo keeps negative indexes in range: with count 12, index -1 gives (-1
            // % 12 + 12) % 12 = 11.
            index = ((index % count) + count) % count;
        } else {
            // Non-cyclic wheels clamp, so dragging past either end keeps the same index and no
            // listener fires.
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (WheelScrollListener l : scrollListeners) {
                l.onWheelScrolled(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addScrollListener(WheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text size is set while measuring, so itemHeight only has its value after the first
        // measure. Example: the default 16 sp at scaledDensity 2 gives 32 px text, 64 px items and
        // a 320 px height.
        paint.setTextSize((textSize > 0 ? textSize : 16) * getResources().getDisplayMetrics().scaledDensity);
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        float h = itemHeight();
        float centreY = getHeight() / 2f;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (offset == 0 && label != null) {
                text = text + label;
            }
            paint.setColor(offset == 0 ? Color.parseColor("#FF333333") : Color.parseColor("#FFAAAAAA"));
            // Subtracting half of descent plus ascent, where ascent is negative, centres the
            // glyphs vertically on the slot line.
            float y = centreY + offset * h + dragged - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down by one item height shows the item before.
                while (Math.abs(dragged) >= itemHeight()) {
                    int step = dragged > 0 ? -1 : 1;
                    dragged += step * itemHeight();
                    setCurrentItem(currentItem + step);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The partial drag is dropped rather than rounded, so moving less than one item
                // height never changes the selection.
                dragged = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
