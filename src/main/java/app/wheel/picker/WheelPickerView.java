/*
 * Drives up to three linked WheelView columns found in a root view. In setItems, the second wheel
 * shows the inner list of items2 picked by the first wheel's position, and the third shows the
 * list of items3 picked by the first two positions. When linking is on, selection listeners reload
 * the lower wheels on each change. setItems must run before the other methods here that touch the
 * wheels, because it is what looks the wheels up.
 */
package app.wheel.picker;

import android.view.View;

import com.lanvifen.selecter.R;
import com.lanvifen.selecter.bean.SelectItemEntity;
import com.lanvifen.selecter.widget.WheelView;

import app.wheel.adapter.ArrayWheelAdapter;
import app.wheel.listener.OnItemSelectedListener;

import java.util.ArrayList;

/**
 *
 * 自定义轮选器
 */
public class WheelPickerView{
	public WheelView wheel1,wheel2,wheel3;
	public ArrayList<SelectItemEntity> items1;
	public ArrayList<ArrayList<SelectItemEntity>> items2;
	public ArrayList<ArrayList<ArrayList<SelectItemEntity>>> items3;

	public View rootView;

	public int padding;
	public int itemHeight;

	/**
     * 构造函数
     * @param view 根布局
	 */
	public WheelPickerView(View view) {
		rootView = view;
		setRootView(view);
	}
	
	public int[] getCurrentItems()
	{
		int[] currentItems = new int[3];
		currentItems[0] = wheel1.getCurrentItem();
		currentItems[1] = wheel2.getCurrentItem();
		currentItems[2] = wheel3.getCurrentItem();
		return currentItems;
	}
	
	public void setCurrentItems(int option1,int option2,int option3)
	{
		wheel1.setCurrentItem(option1);
		wheel2.setCurrentItem(option2);
		wheel3.setCurrentItem(option3);
	}


	/**
	 * A null label leaves that wheel's label unchanged.
	 */
	public void setLabels(String label1,String label2,String label3) {
		if (label1 != null) {
			wheel1.setLabel(label1);
		}
		if (label2 != null) {
			wheel2.setLabel(label2);
		}
		if (label3 != null) {
			wheel3.setLabel(label3);
		}
	}

	/**
	 * 设置项目数据
	 *
	 * @param optionsItems      项目数据
	 * @param options1Items     子项目数据
	 * @param options2Items     子子项目数据
	 * @param isChangeTextToRight 是否让子项目随上级选择联动
	 */
	public void setItems(ArrayList<SelectItemEntity> optionsItems,
						 ArrayList<ArrayList<SelectItemEntity>> options1Items,
						 ArrayList<ArrayList<ArrayList<SelectItemEntity>>> options2Items, boolean isChangeTextToRight) {

		this.items1 = optionsItems;
		this.items2 = options1Items;
		this.items3 = options2Items;
		//计算max length
		int maxLength = 4;
		if (this.items2 == null) {
			maxLength = 12;
		} else if (this.items3 == null) {
			maxLength = 8;
		}
		// 选择
		wheel1 = rootView.findViewById(R.id.options1);
        wheel1.setAdapter(new ArrayWheelAdapter(this.items1,maxLength));// 添加事项数据
		wheel1.setCurrentItem(0);// 初始化时显示的数据
    	// 子选择
		wheel2 = rootView.findViewById(R.id.options2);
		if (this.items2 != null) {
            // Before any selection, the lower wheels start from the first entry of each level:
            // items2.get(0) and items3.get(0).get(0).
            wheel2.setAdapter(new ArrayWheelAdapter( this.items2.get(0)));
		}
		wheel2.setCurrentItem(wheel1.getCurrentItem());
    	// 子选择
		wheel3 = rootView.findViewById(R.id.options3);
		if (this.items3 != null) {
            wheel3.setAdapter(new ArrayWheelAdapter( this.items3.get(0).get(0)));
		}
		wheel3.setCurrentItem(wheel3.getCurrentItem());

		// The integer division runs first: an itemHeight of 200 gives 200 / 88 = 2, then 2 * 4 =
		// 8.
		int textSize = (itemHeight / 88) * 4;
		wheel1.textSize = textSize;
		wheel2.textSize = textSize;
		wheel3.textSize = textSize;
		// Wheels without data are set to GONE, so they take no layout space.
		if (this.items2 == null) {
			wheel2.setVisibility(View.GONE);
		}
		if(this.items3 == null){
			wheel3.setVisibility(View.GONE);
		}

		OnItemSelectedListener wheelListener1 = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelView wheelView, int oldIndex, int newIndex) {
				if (items2 != null) {
					// wheel2 is reset to 0 before wheel3 is reloaded, so wheel3 reads the new
					// wheel2 position. Moving wheel1 to 2 shows items2.get(2) and
					// items3.get(2).get(0).
					wheel2.setAdapter(new ArrayWheelAdapter(items2.get(wheel1.getCurrentItem())));
					wheel2.setCurrentItem(0);
				}
				if (items3 != null) {
					wheel3.setAdapter(new ArrayWheelAdapter(items3.get(wheel1.getCurrentItem()).get(wheel2.getCurrentItem())));
					wheel3.setCurrentItem(0);
				}
			}
		};

		OnItemSelectedListener wheelListener2 = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(WheelView wheelView, int oldIndex, int newIndex) {
				if (items3 != null) {
					wheel3.setAdapter(new ArrayWheelAdapter(items3.get(wheel1.getCurrentItem()).get(wheel2.getCurrentItem())));
					wheel3.setCurrentItem(0);
				}
			}
		};
		// Listeners are attached only when linking is asked for and the matching lower list
		// exists; otherwise the lower wheels keep the lists set above.
		if (options1Items != null && isChangeTextToRight) {
			wheel1.setOnItemSelectedListener(wheelListener1);
		}
		if (options2Items != null && isChangeTextToRight) {
			wheel2.setOnItemSelectedListener(wheelListener2);
		}

	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}
}
