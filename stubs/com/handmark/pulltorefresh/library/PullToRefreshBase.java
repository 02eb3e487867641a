// Stand-in for PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library): wraps a scrolling
// view; dragging down from its top (or up from its end) past a threshold shows a spinner and asks the
// listener to refresh (or load more) until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Wraps the refreshable view between a header and a footer spinner of zero height.
 * onInterceptTouchEvent claims a drag once the finger moves past the touch slop away from an edge
 * that is ready and that the mode permits. onTouchEvent then sets that spinner's height to half
 * the distance pulled. A release at 60 dp or more (120 dp of finger travel) holds the spinner at
 * 60 dp, marks refreshing and calls the listener; a shorter pull or a cancel folds it back through
 * onRefreshComplete. Heights jump with no animation and the spinner shows no label, unlike the
 * library, which scrolls a labelled loading view into place and animates it back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** Which pulls are allowed. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Told of a pull down from the start and of a pull up from the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final FrameLayout header;
    private final FrameLayout footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean scrollingWhileRefreshingEnabled;
    private boolean dragging;
    private boolean fromStart;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = newLoadingLayout(context);
        footer = newLoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static FrameLayout newLoadingLayout(Context context) {
        FrameLayout layout = new FrameLayout(context);
        ProgressBar spinner = new ProgressBar(context);
        layout.addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children given in a layout go into the refreshable view when it can hold them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Whether the inner view may scroll while a refresh runs (it may not, by default). */
    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /** Lays a view over the refreshable view's place (used for what shows when it is empty). */
    protected final void addViewOverRefreshable(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        refreshableViewWrapper.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** Ends a refresh: the spinner folds away. */
    public final void onRefreshComplete() {
        refreshing = false;
        setLoadingHeight(header, 0);
        setLoadingHeight(footer, 0);
    }

    private static void setLoadingHeight(View loading, int height) {
        ViewGroup.LayoutParams lp = loading.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            loading.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    dragging = true;
                    fromStart = true;
                } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    dragging = true;
                    fromStart = false;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        if (!dragging) {
            return false;
        }
        int pulled = (int) Math.abs(event.getY() - initialY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setLoadingHeight(fromStart ? header : footer, pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled >= threshold) {
                    refreshing = true;
                    setLoadingHeight(fromStart ? header : footer, threshold);
                    if (listener != null) {
                        if (fromStart) {
                            listener.onPullDownToRefresh(this);
                        } else {
                            listener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
