package com.lanvifen.draveto.widget.flipview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import overscroll.OverFlipEffect;
import overscroll.OverFlipEffectFactory;

/**
 * The pages of a book, one at a time, from a ListAdapter. A horizontal swipe turns to the next or
 * previous page (the page follows the finger, and a release past a third of the width, or a
 * fling, completes the turn); pulling past the first or last page gives the OverFlipMode effect
 * and is reported to the OnOverFlipListener.
 */
public class FlipView extends FrameLayout {

    /** A page was turned to, by the user or by flipTo. */
    public interface OnFlipListener {
        void onFlip(FlipView v, int position, long id);
    }

    /** The view is being pulled past its first (overFlippingPrevious) or last page. */
    public interface OnOverFlipListener {
        void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance,
                        float flipDistancePerPage);
    }

    private static final int FLING_VELOCITY = 1000;
    private static final long TURN_DURATION = 250;

    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter != null && currentPage >= adapter.getCount()) {
                currentPage = Math.max(0, adapter.getCount() - 1);
            }
            showPages();
        }

        @Override
        public void onInvalidated() {
            showPages();
        }
    };
    private final View[] pages = new View[3];
    private int currentPage;
    private float offset;
    private boolean flipEnabled = true;
    private OnFlipListener onFlipListener;
    private OnOverFlipListener onOverFlipListener;
    private OverFlipMode overFlipMode = OverFlipMode.GLOW;
    private OverFlipEffect overFlipEffect;
    private ValueAnimator animator;
    private int turnTarget;

    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        overFlipEffect = OverFlipEffectFactory.create(this, overFlipMode);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        currentPage = 0;
        offset = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showPages();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Pages turn sideways; the overscroll effects measure along that axis. */
    public boolean isFlippingVertically() {
        return false;
    }

    public void setFlipEnabled(boolean flippingEnabled) {
        this.flipEnabled = flippingEnabled;
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    public void setOnOverFlipListener(OnOverFlipListener onOverFlipListener) {
        this.onOverFlipListener = onOverFlipListener;
    }

    public OverFlipMode getOverFlipMode() {
        return overFlipMode;
    }

    public void setOverFlipMode(OverFlipMode overFlipMode) {
        this.overFlipMode = overFlipMode;
        overFlipEffect = OverFlipEffectFactory.create(this, overFlipMode);
    }

    /** Shows the page at once and reports a page turned to the OnFlipListener. */
    public void flipTo(int page) {
        int count = getPageCount();
        if (count == 0 || page < 0 || page >= count) {
            return;
        }
        cancelAnimation();
        boolean turned = page != currentPage;
        currentPage = page;
        offset = 0;
        showPages();
        if (turned) {
            notifyFlip();
        }
    }

    private void notifyFlip() {
        if (onFlipListener != null) {
            onFlipListener.onFlip(this, currentPage, adapter.getItemId(currentPage));
        }
    }

    /** Keeps the previous, current and next pages as children, placed by the offset. */
    private void showPages() {
        View[] old = pages.clone();
        removeAllViews();
        for (int i = 0; i < 3; i++) {
            int position = currentPage - 1 + i;
            pages[i] = null;
            if (adapter != null && position >= 0 && position < adapter.getCount()) {
                View convert = null;
                for (int j = 0; j < 3; j++) {
                    if (old[j] != null && old[j].getTag(com.lanvifen.draveto.R.id.br_fv_book) instanceof Integer
                            && (Integer) old[j].getTag(com.lanvifen.draveto.R.id.br_fv_book) == position) {
                        convert = old[j];
                    }
                }
                View page = adapter.getView(position, convert, this);
                page.setTag(com.lanvifen.draveto.R.id.br_fv_book, position);
                pages[i] = page;
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        placePages();
    }

    private void placePages() {
        int width = getWidth();
        for (int i = 0; i < 3; i++) {
            if (pages[i] != null) {
                pages[i].setTranslationX((i - 1) * width + offset);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placePages();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!flipEnabled || getPageCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    cancelAnimation();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!flipEnabled || getPageCount() == 0) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                cancelAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    drag(ev.getX() - lastX);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                release(ev.getActionMasked() == MotionEvent.ACTION_UP ? velocity : 0);
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** Moves the pages by dx; past the first or last page the overflip effect takes over. */
    private void drag(float dx) {
        int width = Math.max(getWidth(), 1);
        float max = (getPageCount() - 1) * (float) width;
        float position = currentPage * (float) width - (offset + dx);
        if (position < 0 || position > max) {
            boolean previous = position < 0;
            float corrected = overFlipEffect != null ? overFlipEffect.overScroll(position, 0, max)
                    : (previous ? 0 : max);
            offset = currentPage * (float) width - corrected;
            if (onOverFlipListener != null) {
                onOverFlipListener.onOverFlip(this, overFlipMode, previous,
                        Math.abs(previous ? position : position - max), width);
            }
        } else {
            offset += dx;
        }
        placePages();
    }

    private void release(float velocity) {
        if (overFlipEffect != null) {
            overFlipEffect.reset();
        }
        int width = Math.max(getWidth(), 1);
        int target = currentPage;
        if ((offset < -width / 3f || velocity < -FLING_VELOCITY) && currentPage < getPageCount() - 1) {
            target = currentPage + 1;
        } else if ((offset > width / 3f || velocity > FLING_VELOCITY) && currentPage > 0) {
            target = currentPage - 1;
        }
        final int page = target;
        turnTarget = page;
        float end = (currentPage - page) * (float) width;
        animator = ValueAnimator.ofFloat(offset, end);
        animator.setDuration(TURN_DURATION);
        animator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            placePages();
            if (animation.getAnimatedFraction() >= 1f) {
                finishTurn(page);
            }
        });
        animator.start();
    }

    private void finishTurn(int page) {
        animator = null;
        boolean turned = page != currentPage;
        currentPage = page;
        offset = 0;
        showPages();
        if (turned) {
            notifyFlip();
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllUpdateListeners();
            running.cancel();
            finishTurn(turnTarget);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (overFlipEffect != null && overFlipEffect.draw(canvas)) {
            invalidate();
        }
    }
}
