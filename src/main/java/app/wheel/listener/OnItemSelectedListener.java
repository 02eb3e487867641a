/*
 * Callback for a wheel's selection change, with the old and new positions.
 */
package app.wheel.listener;

import com.lanvifen.selecter.widget.WheelView;

/**
 * 轮选器选择监听器接口
 */
public interface OnItemSelectedListener {
	void onItemSelected(WheelView wheelView, int oldIndex, int newIndex);
}
