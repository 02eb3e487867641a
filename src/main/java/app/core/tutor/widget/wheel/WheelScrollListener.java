package app.core.tutor.widget.wheel;

import com.lanvifen.tutor.customview.pkwheel.WheelView;

/**
 * Told when a WheelView starts and stops scrolling.
 */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
