/*
 * Exposes a list of SelectItemEntity to a wheel as display names, with a max length that defaults
 * to 4.
 */
package app.wheel.adapter;

import com.lanvifen.selecter.bean.SelectItemEntity;

import app.wheel.listener.WheelAdapter;

import java.util.ArrayList;

/**
 * 数组适配器
 */
public class ArrayWheelAdapter implements WheelAdapter {

	public ArrayList<SelectItemEntity> items;
	public int maxLength;

	public ArrayWheelAdapter(ArrayList<SelectItemEntity> items) {
		this(items,4);
	}

	public ArrayWheelAdapter(ArrayList<SelectItemEntity> items, int maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}


	@Override
	public int getMaxLength() {
		return maxLength;
	}

	@Override
	public String getItem(int index) {
		// An index out of range gives null instead of throwing.
		if (index >= 0 && index < items.size()) {
			return items.get(index).getName();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}


}
