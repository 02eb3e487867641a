/*
 * ViewPager whose swiping can be switched off, and it starts switched off. While disabled, both
 * touch methods return false, so the pager neither intercepts nor consumes swipes and its children
 * get the events.
 */
package com.lanvifen.college.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class VocabularyViewpager  extends ViewPager {

    public boolean pagingEnabled = false;//默认不可以滑动

    public void setViewPageStatus(boolean status){
        this.pagingEnabled = status;
    }

    public VocabularyViewpager(Context context) {
        super(context);
    }

    public VocabularyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Any exception from the pager's own handling is swallowed and treated as not
            // intercepted.
            return  pagingEnabled ? super.onInterceptTouchEvent(event) : false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return pagingEnabled ? super.onTouchEvent(event) : false;
        } catch (Exception e) {
            return false;
        }
    }
}
