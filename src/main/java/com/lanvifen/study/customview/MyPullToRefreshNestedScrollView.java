/*
 * Subclasses PullToRefreshNestedScrollView with just the context and context-plus-attributes
 * constructors. Both delegate to the superclass, and no behaviour is added.
 */
package com.lanvifen.study.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshNestedScrollView;

/**
 * The home page's pull-to-refresh scroll view.
 */
public class MyPullToRefreshNestedScrollView extends PullToRefreshNestedScrollView {
    public MyPullToRefreshNestedScrollView(Context context) {
        super(context);
    }

    public MyPullToRefreshNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
