package app.wheelpicker;

import com.lanvifen.user.core.customview.wheelview.WheelView;

/**
 * Callback given a wheel together with its old and new values.
 */
public interface WheelScrollListener {
    void onWheelScrolled(WheelView wheel, int oldValue, int newValue);
}
