package com.lanvifen.lanvifen_race.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible area: a soft keyboard is taken to be shown when it covers more than a quarter of
 * the window, and its height is the covered part.
 */
public class KeyboardMonitor {

    public interface KeyBoardChangeListener {
        void onKeyboardChange(boolean isShow);
    }

    private final View mRoot;
    private KeyBoardChangeListener mListener;
    private boolean mShow;
    private int mHeight;

    public KeyboardMonitor(Activity activity) {
        mRoot = activity.getWindow().getDecorView();
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRoot.getWindowVisibleDisplayFrame(r);
                int total = mRoot.getRootView().getHeight();
                int covered = total - r.bottom;
                boolean show = covered > total / 4;
                mHeight = show ? covered : 0;
                if (show != mShow) {
                    mShow = show;
                    if (mListener != null) mListener.onKeyboardChange(show);
                }
            }
        });
    }

    public void setKeyBoardListener(KeyBoardChangeListener listener) {
        mListener = listener;
    }

    public boolean getKeyBoardShow() {
        return mShow;
    }

    public int getKeyBoardHeight() {
        return mHeight;
    }
}
