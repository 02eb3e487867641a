/*
 * Presents the same picker layout as OptionsPopupWindow inside a dialog anchored at the bottom,
 * full width and wrapping its height. Setters load one, two or three levels of SelectItemEntity
 * data and initial selections into the wheel picker. On submit, the current indexes of all three
 * levels go to the listener, and both buttons dismiss the dialog. The context must be an Activity
 * for the screen-metrics lookup.
 */
package com.lanvifen.selecter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvifen.selecter.bean.SelectItemEntity;

import app.wheel.picker.WheelPickerView;

import java.util.ArrayList;

public class RegionSelectDialog extends Dialog implements View.OnClickListener {
    public WheelPickerView regionPicker;
    public View contentView;
    public View cancelButton;
    public View submitButton;
    /**
     * Reuses the popup's callback type, so both selectors report selections the same way.
     */
    public OptionsPopupWindow.OnOptionsSelectListener optionsSelectListener;

    public RegionSelectDialog(Context context) {
        super(context, R.style.style_region_select_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Gravity BOTTOM places the dialog at the screen's bottom edge.
        window.getAttributes().gravity = Gravity.BOTTOM;  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.style_selector_anim);  //添加动画
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the modified width and height to the window.
        onWindowAttributesChanged(lp);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        contentView = mLayoutInflater.inflate(R.layout.layout_pop_window_options, null);
        submitButton = contentView.findViewById(R.id.btnSubmit);
        submitButton.setTag("submit");
        cancelButton = contentView.findViewById(R.id.btnCancel);
        cancelButton.setTag("cancel");
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // init optionspicker
        View view = contentView.findViewById(R.id.optionspicker);
        regionPicker = new WheelPickerView(view);
        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        regionPicker.padding = dm.heightPixels;
        regionPicker.itemHeight = dm.widthPixels;
        setContentView(contentView);

    }

    public void setSelectedItems(String Label_first, String Label_second, String Label_third) {
        // Passes the three label strings straight to the picker.
        this.regionPicker.setLabels(Label_first, Label_second, Label_third);
    }

    public void setOptionsSelectListener(OptionsPopupWindow.OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void setOneLevelData(ArrayList<SelectItemEntity> one) {
        // Unused levels are passed as null and linkage is off.
        this.regionPicker.setItems(one, null, null, false);
    }

    public void setTwoLevelData(ArrayList<SelectItemEntity> one, ArrayList<ArrayList<SelectItemEntity>> two, boolean isLinked) {
        // isLinked is passed to the picker with no third level.
        this.regionPicker.setItems(one, two, null, isLinked);
    }

    public void setThreeLevelData(ArrayList<SelectItemEntity> one, ArrayList<ArrayList<SelectItemEntity>> two, ArrayList<ArrayList<ArrayList<SelectItemEntity>>> three, boolean isLinkage) {
        this.regionPicker.setItems(one, two, three, isLinkage);
    }

    public void setSelection(int one) {
        // Levels not given are reset to index 0.
        this.regionPicker.setCurrentItems(one, 0, 0);
    }

    public void setSelection(int one, int two) {
        this.regionPicker.setCurrentItems(one, two, 0);
    }

    public void setSelection(int one, int two, int three) {
        this.regionPicker.setCurrentItems(one, two, three);
    }

    @Override
    public void onClick(View v) {
        // As in the popup, any tag other than "cancel" acts as submit.
        String tagStr = (String) v.getTag();
        if (tagStr.equals("cancel")) {
            dismiss();
        } else {
            if (optionsSelectListener != null) {
                int[] optionsCurrentItems = regionPicker.getCurrentItems();
                // Always reads three indexes, even when fewer data levels were loaded.
                optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2]);
            }
            dismiss();
        }
    }
}
