// Stand-in for the PullToRefresh view over an androidx NestedScrollView (com.handmark.pulltorefresh.library):
// refreshes on a pull down from its top, and tells a listener of each scroll and whether the end is reached.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class PullToRefreshNestedScrollView extends PullToRefreshBase<NestedScrollView> {
    /** Told of each scroll of the inner view. */
    public interface OnScrollChangeListener2 {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onScrollToBottom(boolean isScrollToBottom);
    }

    public PullToRefreshNestedScrollView(Context context) {
        super(context);
    }

    public PullToRefreshNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NestedScrollView createRefreshableView(Context context, AttributeSet attrs) {
        NestedScrollView scrollView = new NestedScrollView(context, attrs);
        scrollView.setId(generateViewId());
        return scrollView;
    }

    public void setOnScrollChangeListener2(final OnScrollChangeListener2 listener) {
        getRefreshableView().setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                    if (listener != null) {
                        listener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
                        listener.onScrollToBottom(!v.canScrollVertically(1));
                    }
                });
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
