/*
 * Shows a bottom-style popup holding a wheel picker with cancel and submit buttons. Submit reports
 * the picker's three current item indexes to the listener and dismisses; cancel only dismisses.
 * The context passed in must be an Activity because its window manager supplies the screen
 * metrics.
 */
package com.lanvifen.selecter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.wheel.picker.WheelPickerView;

/**
 * 条件选择器
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {

    public WheelPickerView optionsPicker;
    public View contentView;
    public View cancelButton;
    public View submitButton;
    /**
     * Null means submit only dismisses the popup.
     */
    public OnOptionsSelectListener optionsSelectListener;

    public interface OnOptionsSelectListener {
        /**
         * 选中回调
         */
        void onOptionsSelect(int option1, int option2, int option3);
    }

    public OptionsPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets taps outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // 设置动画
        setAnimationStyle(R.style.style_selector_anim);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        contentView = mLayoutInflater.inflate(
                R.layout.layout_pop_window_options, null);
        submitButton = contentView.findViewById(R.id.btnSubmit);
        // The tags are how onClick tells the two buttons apart.
        submitButton.setTag("submit");
        cancelButton = contentView.findViewById(R.id.btnCancel);
        cancelButton.setTag("cancel");
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // init optionspicker
        View view = contentView
                .findViewById(R.id.optionspicker);
        // The picker wraps the inflated picker view inside this layout.
        optionsPicker = new WheelPickerView(view);
        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        optionsPicker.padding = dm.heightPixels;
        optionsPicker.itemHeight = dm.widthPixels;
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Any tag other than "cancel" is treated as submit.
        String tagStr = (String) v.getTag();
        if (tagStr.equals("cancel")) {
            dismiss();
        } else {
            if (optionsSelectListener != null) {
                int[] optionsCurrentItems = optionsPicker.getCurrentItems();
                // Three indexes are read from the picker's array, one per wheel level.
                optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2]);
            }
            dismiss();
        }
    }
}
