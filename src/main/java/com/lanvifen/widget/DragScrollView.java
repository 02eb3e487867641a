/*
 * NestedScrollView that lets its first child be dragged past the top or bottom edge and then
 * slides it back on release. onFinishInflate captures the child. onTouchEvent passes each event to
 * handleTouch before the normal scroll handling. The first qualifying move records the child's
 * bounds in originalRect, and later moves shift the child by a third of the finger movement. Up or
 * cancel calls restorePosition, which animates the child back and clears the record. Scroll
 * changes are forwarded to an optional ScrollViewListener.
 */
package com.lanvifen.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

import app.util2.ScreenUtil;

public class DragScrollView extends NestedScrollView {

    public interface ScrollViewListener {
        void onScroll(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public View contentView;
    /**
     * An empty rect means no drag is in progress; otherwise it holds the child's bounds from
     * before the drag.
     */
    public Rect originalRect = new Rect();
    public float lastTouchY;

    public ScrollViewListener scrollListener;

    public DragScrollView(Context context) {
        super(context);
    }

    public DragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void restorePosition() {
        // The child is laid out back at once. The animation starts at the current offset and ends
        // at zero so the return looks like a slide: a child moved down 40 px animates from 40 to 0
        // over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F,
                contentView.getTop() - originalRect.top, 0.0F);
        animation.setDuration(200L);
        contentView.startAnimation(animation);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }

    /**
     * Actions 0, 1, 2 and 3 are MotionEvent DOWN, UP, MOVE and CANCEL; CANCEL is handled like UP.
     * Other actions are ignored.
     */
    public void handleTouch(MotionEvent event) {
        switch(event.getAction()) {
            case 0:
                lastTouchY = event.getY();
                break;
            case 1:
            case 3:
                if (hasMoved()) {
                    restorePosition();
                }
                break;
            case 2:
                // The cast happens before the integer division. A 30 px move down gives -30 / 3 =
                // -10, and subtracting -10 moves the child down 10 px. Moves under 3 px give 0.
                int i = (int) (lastTouchY - event.getY()) / 3;
                lastTouchY = event.getY();
                if (shouldMove(i)) {
                    // The first qualifying move only saves the bounds; the shifting starts with
                    // the next move.
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                    } else {
                        contentView.layout(contentView.getLeft(), contentView.getTop() - i, contentView.getRight(),
                                contentView.getBottom() - i);
                    }
                }
                break;
        }
    }

    public boolean hasMoved() {
        return !originalRect.isEmpty();
    }

    public boolean shouldMove(int distance) {
        Log.e("isNeedMove", "isNeedMove:" + distance);
        // Only distances above 200 dp are refused. Negative distances pass this check.
        if (distance > ScreenUtil.dp2px(200.0f)) {
            return false;
        }
        // This is the largest scroll offset. Dragging is allowed only at the top (scrollY 0) or
        // exactly at the bottom.
        int i = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        if (scrollY == 0) {
            return true;
        }
        if (scrollY == i) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        // Only the first child is dragged; a view with no children keeps contentView null.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollListener != null) {
            scrollListener.onScroll(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a child there is nothing to drag, so only normal scrolling runs.
        if (contentView == null) {
            return super.onTouchEvent(event);
        }
        handleTouch(event);
        // The event is still passed on, so normal scrolling keeps working alongside the drag.
        return super.onTouchEvent(event);
    }

    public void setDownScrollColor(String color) {
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollListener = listener;
    }
}
