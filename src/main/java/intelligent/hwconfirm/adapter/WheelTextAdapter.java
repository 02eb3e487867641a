/*
 * Feeds a list of strings to a wheel picker, reporting zero items for a null list and returning
 * null for any out-of-range index.
 */
package intelligent.hwconfirm.adapter;

import app.wheel.listener.WheelAdapter;

import java.util.List;

/**文本目录的适配器
 * 
 *
 */
public class WheelTextAdapter implements WheelAdapter {

	// items
	public List<String> items;
	public int maxVisible;

	public WheelTextAdapter(List<String> list, int maxVisible) {
		items = list;
		this.maxVisible = maxVisible;
	}


	@Override
	public int getMaxLength() {
        // A non-positive value falls back to 4, so 0 gives 4 and 10 stays 10.
        return maxVisible <= 0 ? 4 : maxVisible;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && items !=null && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}
}
