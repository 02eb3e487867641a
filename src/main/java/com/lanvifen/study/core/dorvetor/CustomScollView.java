package com.lanvifen.study.core.dorvetor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A question's scrolling text: tells its listener whether it is scrolled to the top, to the bottom
 * or in between (the screen lets the pager take a swipe only at the ends).
 */
public class CustomScollView extends ScrollView {

    public interface OnBorderListener {
        void onBottom();

        void onMiddle();

        void onTop();
    }

    private OnBorderListener onBorderListener;

    public CustomScollView(Context context) {
        super(context);
    }

    public CustomScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBorderListener(OnBorderListener listener) {
        onBorderListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onBorderListener == null) return;
        View child = getChildAt(0);
        if (t <= 0) {
            onBorderListener.onTop();
        } else if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
            onBorderListener.onBottom();
        } else {
            onBorderListener.onMiddle();
        }
    }
}
