/*
 * Waits for a smooth list scroll to finish. At the first idle state it removes itself from the
 * list and posts a ScrollToPositionRunnable on the activity's uiHandler, which carries on with the
 * stored position and delay.
 */
package com.lanvifen.tutor.core.seldador;

import android.widget.AbsListView;

public class ScrollToPositionListener implements AbsListView.OnScrollListener {
    public final SeldaDorDoAct outer;
    public final int position;
    /**
     * Not a pixel offset: this value reaches scrollAndPlayO as its startDelayMillis argument.
     */
    public final int offset;

    public ScrollToPositionListener(SeldaDorDoAct outer, int position, int offset) {
        this.outer = outer;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // 解绑当前监听器
            view.setOnScrollListener(null);

            // 滚动停止后在主线程 Handler 中执行定位
            outer.uiHandler.post(new ScrollToPositionRunnable(this, view));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
