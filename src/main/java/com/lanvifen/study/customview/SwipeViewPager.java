/*
 * ViewPager whose swiping can be switched off. While it is disabled, both touch hooks return false
 * without calling ViewPager, so the pager neither intercepts nor handles drags. Swiping is on by
 * default.
 */
package com.lanvifen.study.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * @function: ViewPager可设置是否支持滑动
 */
public class SwipeViewPager extends ViewPager {
    public boolean enabled;

    public SwipeViewPager(@NonNull Context context) {
        super(context);
        enabled = true;
    }

    public SwipeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        enabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is checked first, so a disabled pager never passes the event to ViewPager's
        // drag handling.
        return isSwipeEnable() && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSwipeEnable() && super.onInterceptTouchEvent(event);
    }

    public boolean isSwipeEnable() {
        return enabled;
    }

    /**
     * Read on each touch event, so a change takes effect from the next event.
     */
    public void setSwipeEnable(boolean enable) {
        enabled = enable;
    }
}
