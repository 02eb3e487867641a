/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package app.wheel.listener;

import com.lanvifen.selecter.widget.WheelView;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
