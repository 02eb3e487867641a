/*
 * A ViewPager whose touch handlers return only the canScroll flag and never call the ViewPager
 * versions, so touches never page it; the flag just decides whether the pager claims gestures from
 * its children.
 */
package com.lanvifen.tutor.core.readtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomerScrollViewPager extends ViewPager {

    public boolean canScroll = false;

    public CustomerScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomerScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True takes every gesture away from the child views before they see it; false leaves all
     * gestures to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        return canScroll;
    }

    /**
     * 设置可否滑动
     */
    public void setCanScroll(boolean canScroll){
        this.canScroll = canScroll;
    }
}
