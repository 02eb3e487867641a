/*
 * ListView that lets the user drag the list down past its top, moving the content by half the
 * finger travel, then animates it back on release. onTouchEvent keeps startY and offset between
 * DOWN, MOVE and UP, and run() reposts itself each frame until the scroll is back at zero.
 */
package com.lanvifen.college.core.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 自定义 ListView
 *
 */
public class BounceListView extends ListView implements Runnable {
    public float startY = 0;   // 记录按下时的Y轴坐标
    public int offset = 0;  // Y轴移动偏移量
    public int step = 0;  // 自定义回弹计数器
    public boolean reversing = false; // 是否反转了偏移量

    public BounceListView(Context context) {
        super(context);
    }

    public BounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceListView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                // The start point is taken only when no pull is active; returning true claims the
                // gesture so later events come here.
                if (startY == 0 && offset == 0) {
                    startY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                if (startY != 0) {
                    // 计算偏移量并偏移屏幕
                    offset = (int) (startY - ev.getY());
                    // 当且仅当向下拉且第一个item为首项才生效
                    if (offset < 0 && getFirstVisiblePosition() == 0
                            && getChildAt(0) != null && getChildAt(0).getTop() == 0) {
                        // e.g. startY 100 and finger at 300 give offset -200, halved to -100, so
                        // scrollTo shifts the content down 100 px.
                        offset /= 2;
                        scrollTo(0, offset);
                        return true;
                    }
                }
                // Any other move clears offset, so upward drags and drags away from the top scroll
                // the list normally.
                offset = 0;
                break;
            case MotionEvent.ACTION_UP: // 抬起
                if (offset != 0) {
                    step = 1;
                    reversing = offset >= 0;
                    if (!reversing) {
                        post(this);    // 开始执行反回屏幕动画
                    }
                    return true;
                } else {
                    startY = 0;
                    offset = 0;
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void run() {
        // 当用户已经放开屏幕时进入该Runnable开始界面回弹工作
        if (offset > 0) { // 向下回弹
            offset -= step;
        } else { // 向上回弹
            offset += step;
        }
        scrollTo(0, offset);

        // 回弹到原位置后重置部分初始值，然后结束Runnable
        if ((reversing && offset <= 0) || (!reversing && offset >= 0)) {
            scrollTo(0, 0);
            offset = 0;
            startY = 0;

            return;
        }
        // step grows by one each frame, so from -100 the offset moves by 1, 2, 3 and so on and
        // passes zero after 14 frames (1 + … + 14 = 105), then snaps to 0.
        step++;
        this.post(this);
    }
}
