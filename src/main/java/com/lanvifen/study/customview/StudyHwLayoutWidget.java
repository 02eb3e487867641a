/*
 * Homework panel that inflates a layout holding two StudyHwDetailLayoutWidget entries, one for
 * daily and one for holiday homework. init keeps references to both entries, and the two click
 * setters attach a caller's listener to one entry each.
 */
package com.lanvifen.study.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvifen.study.core.R;

public class StudyHwLayoutWidget extends ConstraintLayout {

    /**
     * Found by id in init; the click setters dereference these, so the layout must contain views
     * with these ids and of this type.
     */
    public StudyHwDetailLayoutWidget hwDaily;
    public StudyHwDetailLayoutWidget hwHoliday;

    public StudyHwLayoutWidget(Context context) {
        this(context, null);
    }

    public StudyHwLayoutWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyHwLayoutWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.study_layout_main_hw, this, true);
        findViewById(R.id.layout_hw_school);
        ImageView logoView = findViewById(R.id.iv_hw_logo);
        ImageView schoolView = findViewById(R.id.iv_hw_school);
        findViewById(R.id.view_space);
        findViewById(R.id.layout_content);
        hwDaily = findViewById(R.id.layout_hw_daily);
        hwHoliday = findViewById(R.id.layout_hw_holiday);
        findViewById(R.id.layout_hw_anim);
        findViewById(R.id.anim_view_bg);
        ImageView animLogoView = findViewById(R.id.anim_iv_logo);
        TextView animHintView = findViewById(R.id.anim_tv_hint);
    }

    /**
     * The listener fires for a click anywhere on the daily entry, since it is set on the whole
     * widget.
     */
    public void setOnClickHw(View.OnClickListener listener) {
        hwDaily.setOnClickListener(listener);
    }

    public void setOnClickHoliday(View.OnClickListener listener) {
        hwHoliday.setOnClickListener(listener);
    }
}
