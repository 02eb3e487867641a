/*
 * A ScrollView that tells one registered listener its new vertical offset each time the scroll
 * position changes.
 */
package com.lanvifen.tutor.core.readword;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class Target23Scrollview extends ScrollView {

    public Target23Scrollview(Context context) {
        super(context);
    }

    public Target23Scrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Target23Scrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollListener scrollListener;

    /**
     * Calls super first so the view's own scroll handling runs, then passes only the new top
     * offset t, dropping horizontal and old values; with no listener set nothing is reported.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(t);
        }
    }

    public interface ScrollListener {
        void onScrolled(int t);
    }

    public void setScrollViewListener(ScrollListener mScrollListener) {
        this.scrollListener = mScrollListener;
    }
}
