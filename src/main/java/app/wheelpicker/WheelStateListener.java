package app.wheelpicker;

import com.lanvifen.user.core.customview.wheelview.WheelView;

/**
 * Callbacks marking when a wheel's scrolling starts and when it finishes.
 */
public interface WheelStateListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
