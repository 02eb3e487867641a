/*
 * Runs on the main thread once a smooth scroll has settled. It snaps the list exactly to the
 * target row with setSelection and puts back the activity's regular scrollListener, which
 * ScrollToPositionListener had replaced. It then calls scrollAndPlayO so the row animates and its
 * original range plays.
 */
package com.lanvifen.tutor.core.seldador;

import android.widget.AbsListView;

public class ScrollToPositionRunnable implements Runnable {
    public final ScrollToPositionListener listener;
    public final AbsListView view;

    public ScrollToPositionRunnable(ScrollToPositionListener listener, AbsListView view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        // 精确定位到目标位置
        view.setSelection(listener.position);
        // 恢复原来的监听器
        view.setOnScrollListener(listener.outer.scrollListener);

        listener.outer.scrollAndPlayO(listener.position, listener.offset);
    }
}
