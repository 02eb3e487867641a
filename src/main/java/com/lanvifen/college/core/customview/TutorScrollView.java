/*
 * Nested scroll view with a bounce effect: at the top or bottom scroll limit, dragging further
 * shifts the first child by a third of the finger movement. Releasing slides it back. handleTouch
 * records the child's resting bounds on the first drag step at a limit and moves the child on
 * later steps. On up or cancel, resetContentPosition animates it back and clears those bounds,
 * which also act as the "moved" flag. Scroll changes are relayed to an optional listener.
 */
package com.lanvifen.college.core.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

import app.util2.ScreenUtil;

public class TutorScrollView extends NestedScrollView {

    public View contentView;
    public float lastTouchY;//上一次触摸y轴的位置

    /**
     * Empty means the child is not displaced. It holds the resting bounds only while a bounce drag
     * is in progress.
     */
    public Rect contentRect = new Rect();//内容view偏移前的原始位置

    public GestureDetector gestureDetector;

    public TutorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public TutorScrollView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public TutorScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Reports a scroll only for mostly vertical motion, which is what lets
            // onInterceptTouchEvent tell vertical drags from horizontal ones.
            return Math.abs(distanceY) > Math.abs(distanceX);//竖直方向滑动距离大于水平方向时返回true
        }
    }


    /**
     * 自动复位
     * @return 是否执行复位
     */
    public boolean resetContentPosition() {

        // 开启移动动画
        // 这里把位移位置重置为初始位置,竖直方向从y移动到top初始位置
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                contentView.getTop() - contentRect.top,//移动开始位置
                0);//移动结束的位置


        // The animation starts at the current displacement relative to the restored layout and
        // ends at 0, so the child appears to slide back over 200 ms.
        animation.setDuration(200);

        contentView.startAnimation(animation);
        // 设置回到正常的布局位置
        //重设置contentview的位置
        contentView.layout(contentRect.left, contentRect.top,
                contentRect.right, contentRect.bottom);
        // Clearing the rectangle marks the child as back in place for isContentMoved and the next
        // drag.
        contentRect.setEmpty();
        return true;

    }

    /**
     * 滑动处理事件
     * @param ev
     */
    public void handleTouch(MotionEvent ev) {

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();

                //算出来上一次y的位置与当前y的位置之差
                int offset = (int) (lastTouchY - nowY) / 3;

                // Updated on every move, so each step uses only the movement since the previous
                // event.
                lastTouchY = nowY;

                if(canScrollFurther(offset)){
                    if(contentRect.isEmpty()){
                        // The first step at a limit only saves the resting bounds, and the child
                        // does not move until the next move event.
                        contentRect.set(contentView.getLeft(),contentView.getTop(),
                                contentView.getRight(),contentView.getBottom());
                        return;
                    }

                    //按偏移量移动内容view
                    contentView.layout(contentView.getLeft(), contentView.getTop() - offset,
                            contentView.getRight(), contentView.getBottom() - offset);

                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //如果内容view 有偏移，复位
                if(isContentMoved()){
                    resetContentPosition();
                }
                break;
            default:
                break;
        }
    }

    public boolean isContentMoved(){
        return !contentRect.isEmpty();
    }

    public boolean canScrollFurther(int offset) {
        // A single step larger than 200 dp upward stops the bounce for that event.
        if (offset > ScreenUtil.dp2px(200f) ) {
            return false;
        }
        int measuredHeight = contentView.getMeasuredHeight();
        int screenHeight = getHeight();

        //获取到滑动的距离
        int scrollY = getScrollY();

        // Bounce is allowed only at the top (scrollY 0) or exactly at the bottom, where scrollY
        // equals the child height minus the view height.
        if (scrollY == 0) {
            return true;
        }

        if (scrollY == (measuredHeight - screenHeight)) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only the first child is displaced. Without a child, contentView stays null and
            // onTouchEvent skips the bounce.
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_MOVE && ev.getAction() != MotionEvent.ACTION_DOWN) {
            int action = ev.getAction();
        }
        // Because of the &&, the gesture detector only sees events that the scroll view already
        // wants to intercept. Interception then also requires the detector to report the event
        // handled, which onScroll does for mostly vertical drags.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }

        // Bounce handling runs before the normal scrolling, which still receives every event.
        handleTouch(ev);

        return super.onTouchEvent(ev);
    }

    public interface ScrollViewListener {
        void onScrollChanged2(View scrollView, int l, int t, int oldl, int oldt);
    }

    public ScrollViewListener listener;

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }
}
