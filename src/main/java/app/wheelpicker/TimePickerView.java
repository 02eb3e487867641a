/*
 * Binds five WheelView columns in a supplied view to year, month, day, hour and minute, and keeps
 * the day column valid for the chosen month and year. setupPicker is the entry point. It fills
 * each wheel via setupWheels and hides columns according to the dialog type. It then attaches
 * scroll listeners to the year and month wheels, which swap the day adapter among 28, 29, 30 and
 * 31 days and clamp the selected day. getTimeText reads the wheels back as a year-month-day
 * string.
 */
package app.wheelpicker;

import android.content.Context;
import android.view.View;

import com.lanvifen.user.core.R;
import com.lanvifen.user.core.customview.wheelview.TimeSelectDialog;
import com.lanvifen.user.core.customview.wheelview.WheelView;

import java.util.Arrays;
import java.util.List;

public class TimePickerView {
    /**
     * Year wheel index i means year MIN_YEAR + i, so index 20 is 2000.
     */
    public static int MIN_YEAR = 1980;
    public static int MAX_YEAR = 2100;

    public View view;
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public TimeSelectDialog.Type type;
    public int spacing;
    public int itemSize;

    /**
     * Month numbers from 1 to 12, as strings, for months with 31 and 30 days. They are set in
     * setupWheels and read by the scroll listeners, so setupWheels must run before any scroll.
     */
    public List<String> longMonths;
    public List<String> shortMonths;

    /**
     * Month is 0-based (index 0 is January) while day is 1-based and converted with day - 1. Hours
     * and mins are used directly as indices.
     */
    public final void setupWheels(int year, int month, int day, int hours, int mins) {
        Context context = view.getContext();

        yearWheel = view.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR));
        yearWheel.setLabel(context.getString(R.string.user_pickerview_year));
        yearWheel.setCurrentItem(year - MIN_YEAR);


        monthWheel = view.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setLabel(context.getString(R.string.user_pickerview_month));
        monthWheel.setCurrentItem(month);

        dayWheel = view.findViewById(R.id.day);
        // Months are matched as strings of month + 1. A month in neither list is February, which
        // gets 29 days in Gregorian leap years: 2000 is leap because it divides by 400, and 2100
        // is not because it divides by 100 only.
        String[] lunarLeapMonArr = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] notLunarLeapMonArr = new String[]{"4", "6", "9", "11"};
        List<String> lunarLeapMon = Arrays.asList(lunarLeapMonArr);
        List<String> notLunarLeapMon = Arrays.asList(notLunarLeapMonArr);
        longMonths = lunarLeapMon;
        shortMonths = notLunarLeapMon;
        if (lunarLeapMon.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (notLunarLeapMon.contains(String.valueOf((month + 1)))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            if ((year % 4 == 0 && year % 100 != 0)
                    || (year % 400 == 0)) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        dayWheel.setLabel(context.getString(R.string.user_pickerview_day));
        dayWheel.setCurrentItem(day - 1);

        hourWheel = view.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setLabel(context.getString(R.string.user_pickerview_hours));
        hourWheel.setCurrentItem(hours);

        minuteWheel = view.findViewById(R.id.min);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        minuteWheel.setLabel(context.getString(R.string.user_pickerview_minutes));
        minuteWheel.setCurrentItem(mins);
    }

    /**
     * Call only after setupWheels or setupPicker. Before that, the wheel fields are null.
     */
    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    public void setupPicker(int year, int month, int day, int hours, int mins) {
        setupWheels(year, month, day, hours, mins);
        applyTypeVisibility();

        // keep the day range in step with the selected year (leap years)
        yearWheel.addScrollListener(new WheelScrollListener() {
            @Override
            public void onWheelScrolled(WheelView wheel, int oldValue, int newValue) {
                // newValue is the new year index, so 20 gives 2000, a leap year in which February
                // gets 29 days.
                int currentYear = newValue + MIN_YEAR;
                // Stays 28 only for non-leap February. Every other branch overwrites it.
                int dayNumInMonth = 28;
                if (longMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    dayNumInMonth = 31;
                } else if (shortMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    dayNumInMonth = 30;
                } else {
                    if ((currentYear % 4 == 0 && currentYear % 100 != 0)
                            || (currentYear % 400 == 0)) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        dayNumInMonth = 29;
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                }

                // A selected day past the new month end moves to the last day. Switching February
                // from a leap to a non-leap year turns index 28 (day 29) into 27 (day 28).
                int proPos = dayWheel.getCurrentItem();
                if (proPos > dayNumInMonth - 1) {
                    dayWheel.setCurrentItem(dayNumInMonth - 1);
                }
            }
        });
        // keep the day range in step with the selected month
        monthWheel.addScrollListener(new WheelScrollListener() {
            @Override
            public void onWheelScrolled(WheelView wheel, int oldValue, int newValue) {
                // Both hold the month's day count and start at 30, the value kept for short
                // months. The other branches set both.
                int month = 30, flag = 30;
                // Converts the 0-based wheel index to a calendar month for the list lookups.
                int moy = newValue + 1;
                if (longMonths.contains(String.valueOf(moy))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    flag = 31;
                    month = 31;
                } else if (shortMonths.contains(String.valueOf(moy))) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((yearWheel.getCurrentItem() + MIN_YEAR) % 4 == 0 && (yearWheel.getCurrentItem()
                            + MIN_YEAR) % 100 != 0)
                            || (yearWheel.getCurrentItem() + MIN_YEAR) % 400 == 0) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        flag = 29;
                        month = 29;
                    } else {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        flag = 28;
                        month = 28;
                    }
                }
                // Clamps as in the year listener. Moving from a 31-day month with day 31 to a
                // 30-day month sets index 29 (day 30).
                int currentDay = dayWheel.getCurrentItem();
                if (currentDay > month - 1) {
                    dayWheel.setCurrentItem(flag - 1);
                }
            }
        });
    }

    public final void applyTypeVisibility() {
        // Integer division truncates first. An itemSize of 250 gives 250 / 100 = 2, so ALL uses 6
        // and YEAR_MONTH_DAY uses 8, while any itemSize under 100 gives 0.
        int textSize = 0;

        // A null type throws NullPointerException here.
        switch (type) {
            case ALL:
                textSize = (itemSize / 100) * 3;
                break;
            case YEAR_MONTH_DAY:
                textSize = (itemSize / 100) * 4;
                hourWheel.setVisibility(View.GONE);
                minuteWheel.setVisibility(View.GONE);
                break;
            case MONTH_DAY_HOUR_MIN:
                textSize = (itemSize / 100) * 3;
                yearWheel.setVisibility(View.GONE);
                break;
            case HOURS_MINS:
                textSize = (itemSize / 100) * 4;
                yearWheel.setVisibility(View.GONE);
                monthWheel.setVisibility(View.GONE);
                dayWheel.setVisibility(View.GONE);
                break;
        }

        // textSize is static, so the value is shared by every WheelView, not set per wheel.
        WheelView.textSize = textSize;
        WheelView.textSize = textSize;
        WheelView.textSize = textSize;
        WheelView.textSize = textSize;
        WheelView.textSize = textSize;
    }

    public TimePickerView(View view, TimeSelectDialog.Type type) {
        this.view = view;
        // The wheels stay null until setupPicker or setupWheels runs.
        this.type = type;
        setView(view);
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Turns indices back into values: the year is MIN_YEAR + index, and month and day are index +
     * 1, each followed by its unit character. Indices 20, 1 and 28 give 2000年2月29日. Hours and
     * minutes are not included.
     */
    public String getTimeText() {
        return new StringBuffer()
                .append(yearWheel.getCurrentItem() + MIN_YEAR).append("年")
                .append((monthWheel.getCurrentItem() + 1)).append("月")
                .append((dayWheel.getCurrentItem() + 1)).append("日")
                .toString();
    }
}
