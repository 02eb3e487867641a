package com.lanvifen.tutor.customview.pkwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.tutor.widget.wheel.WheelScrollListener;
import app.tutor.widget.adapter.TutorBaseAdapter;

/**
 * A slot-machine wheel showing one item of its adapter at a time, as tall as the wheel itself;
 * startScroll rolls it on by a number of items over a given time.
 */
public class WheelView extends FrameLayout {
    private TutorBaseAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private Interpolator interpolator = new DecelerateInterpolator();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();
    /** The item shown and the one rolling in below it. */
    private final View[] itemViews = new View[2];
    private float offset;
    private ValueAnimator scroller;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }
    };

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TutorBaseAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(TutorBaseAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        layoutItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int i = indexOf(index);
        currentItem = i < 0 ? 0 : i;
        offset = 0;
        layoutItems();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        layoutItems();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Rolls the wheel on by itemsToScroll items in time milliseconds; listeners hear the start
     * now and the end when it stops on its new current item.
     */
    public void startScroll(int itemsToScroll, int time) {
        if (scroller != null) {
            scroller.cancel();
        }
        for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
        final int start = currentItem;
        scroller = ValueAnimator.ofFloat(0f, itemsToScroll);
        scroller.setDuration(time);
        scroller.setInterpolator(interpolator);
        scroller.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int whole = (int) Math.floor(value);
            int i = indexOf(start + whole);
            currentItem = i < 0 ? currentItem : i;
            offset = value - whole;
            layoutItems();
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            private boolean done;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (done) {
                    return;
                }
                done = true;
                int i = indexOf(start + itemsToScroll);
                currentItem = i < 0 ? currentItem : i;
                offset = 0;
                layoutItems();
                for (WheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        scroller.start();
    }

    /** The adapter position for a wheel index, wrapped when cyclic; -1 when there is none. */
    private int indexOf(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count <= 0) {
            return -1;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void layoutItems() {
        for (int slot = 0; slot < itemViews.length; slot++) {
            int position = indexOf(currentItem + slot);
            View old = itemViews[slot];
            if (position < 0) {
                if (old != null) {
                    removeView(old);
                    itemViews[slot] = null;
                }
                continue;
            }
            View view = viewAdapter.getView(position, old, this);
            // Adapters may size their items with plain LayoutParams; this frame needs its own kind.
            if (view.getLayoutParams() != null && !(view.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                view.setLayoutParams(new FrameLayout.LayoutParams(view.getLayoutParams()));
            }
            if (view != old) {
                if (old != null) {
                    removeView(old);
                }
                addView(view);
                itemViews[slot] = view;
            }
            // Items move up through the wheel: the current one leaves at the top while the next
            // one comes in from below.
            view.setTranslationY((slot - offset) * getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutItems();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
