package app.wheel.listener;

/**
 * 轮选适配器
 */
public interface WheelAdapter {

	/**
	 * Returns items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Returns max length
	 * 
	 * @return the max length of wheel items
	 */
	int getMaxLength();
	/**
	 * Returns wheel item by index
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);

}
