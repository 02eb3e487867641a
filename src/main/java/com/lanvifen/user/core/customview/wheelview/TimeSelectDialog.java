/*
 * Inflates the picker layout into a dialog pinned to the bottom at full width. It builds a
 * TimePickerView on that layout for the given Type and starts its wheels at the current year,
 * month, day, hour and minute read from Calendar. Both buttons go through onClick, which reports
 * to the listener if one is set and then dismisses the dialog.
 */
package com.lanvifen.user.core.customview.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanvifen.user.core.R;

import java.util.Calendar;

import app.wheelpicker.TimePickerView;
import app.wheelpicker.TimeSelectListener;

/**
 * A bottom dialog with the date-time wheels of TimePickerView, opened on today's date. Confirm
 * hands the chosen date to the TimeSelectListener, cancel tells it the picker was closed.
 */
public class TimeSelectDialog extends Dialog implements View.OnClickListener {

    public enum Type {
        ALL, YEAR_MONTH_DAY, MONTH_DAY_HOUR_MIN, HOURS_MINS
    }

    public TimePickerView picker;
    public TimeSelectListener timeSelectListener;

    public TimeSelectDialog(Context context, Type type) {
        super(context, R.style.user_bottom_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.user_dialog_time_select, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        picker = new TimePickerView(view, type);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based (January is 0) and is passed on unchanged; HOUR_OF_DAY
        // gives the 24-hour value.
        picker.setupPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public void setCyclic(boolean cyclic) {
        picker.setCyclic(cyclic);
    }

    public void setTimeSelectListener(TimeSelectListener listener) {
        this.timeSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any click other than confirm counts as a close, and the dialog dismisses even when no
        // listener is set.
        if (timeSelectListener != null) {
            if (v.getId() == R.id.tv_confirm) {
                timeSelectListener.onTimeSelect(picker.getTimeText());
            } else {
                timeSelectListener.onTimeClose();
            }
        }
        dismiss();
    }
}
