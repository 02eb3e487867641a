/*
 * Draws a vertical wheel of adapter items centred on currentItem, and changes the selection by
 * dragging. While a finger moves, its travel adds up in dragOffset. Each time the offset passes
 * half a row height, the selection steps by one through setCurrentItem and the offset gives back
 * one row. setCurrentItem clamps the index to the adapter's range and notifies the listener.
 * onDraw paints the rows around currentItem, shifted by the offset. Lifting the finger resets the
 * offset to zero.
 */
package com.lanvifen.selecter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.wheel.listener.OnItemSelectedListener;
import app.wheel.listener.WheelAdapter;

/**
 * 滚轮选择器：显示 adapter 的若干项，中间一项为选中项，上下拖动切换；选中项改变时回调 OnItemSelectedListener
 */
public class WheelView extends View {

    /**
     * The number of rows the measured height is sized for. onDraw also paints one extra row past
     * each edge. Only setVisibleItems changes it.
     */
    private int VISIBLE_ITEMS = 5;

    /** 文字大小（px），0 时用 16sp */
    public int textSize;
    /** 项间距（px），0 时为 1.2 倍文字高 */
    public int itemSpacing;
    private int selectedColor = Color.BLACK;

    private WheelAdapter adapter;
    /**
     * The selected index. setAdapter resets it to 0 without calling the listener.
     */
    private int currentItem;
    private String label;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * Finger travel in px that has not yet become a selection step, added to every row's y in
     * onDraw. It can grow past half a row at the first or last item. Up or cancel resets it to 0.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter, or an empty one, the index is forced to 0 and no listener is called.
        if (adapter == null || adapter.getItemsCount() == 0) {
            currentItem = 0;
            return;
        }
        // Out-of-range requests are pulled in, e.g. 7 with 5 items becomes 4, and -2 becomes 0.
        // The listener runs only when the clamped index differs from the old one, but the view
        // redraws either way.
        int clamped = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (clamped != currentItem) {
            int old = currentItem;
            currentItem = clamped;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, old, clamped);
            }
        }
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setCustomSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setVisibleItems(int count) {
        VISIBLE_ITEMS = count;
        requestLayout();
    }

    private float textSizePx() {
        // Uses textSize in px when it is positive; otherwise 16sp converted with the display
        // metrics.
        return textSize > 0 ? textSize
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        // Row pitch is the text size plus itemSpacing when itemSpacing is positive, otherwise 2.2
        // times the text size. For example, a 32px text gives a row of 70.4px.
        return itemSpacing > 0 ? textSizePx() + itemSpacing : textSizePx() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for rows times VISIBLE_ITEMS, truncated to int. resolveSize lets the parent's spec
        // cap or replace that height, and the width comes from the spec's default.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setTextSize(textSizePx());
        // Runs from -(VISIBLE_ITEMS/2 + 1) to +(VISIBLE_ITEMS/2 + 1), e.g. -3..3 for 5 rows, so a
        // row dragged in from beyond the edge is painted too. The index may fall outside the
        // adapter's range; a null text skips that row.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Text longer than a positive max length is cut to max characters plus an ellipsis; a
            // max of 0 or less means no cut. The label is appended only to the centre row, and
            // only after the cut.
            int max = adapter.getMaxLength();
            if (max > 0 && text.length() > max) {
                text = text.substring(0, max) + "…";
            }
            if (i == 0 && label != null) {
                text = text + label;
            }
            paint.setColor(i == 0 ? selectedColor : Color.GRAY);
            // The baseline is the row centre plus the drag offset, minus half of descent plus
            // ascent, so the glyphs are centred vertically on that line.
            float y = centerY + i * itemHeight + dragOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops the parent from intercepting the gesture, so the moves that follow reach
                // this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                // A drag down past half a row selects the previous item and returns one row of
                // offset. The loops handle a fast move that crosses several rows. They stop at the
                // first or last index, leaving the extra offset in place until release.
                while (dragOffset > itemHeight / 2 && currentItem > 0) {
                    dragOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
                    dragOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset snaps to 0 without animation; the selection stays where the
                // drag left it.
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
