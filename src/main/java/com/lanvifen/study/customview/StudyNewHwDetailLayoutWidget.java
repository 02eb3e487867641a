/*
 * One homework card whose look depends on the study_hw_type XML attribute. init reads the type,
 * inflates the card and, for the holiday type, swaps in holiday backgrounds, logo and title, while
 * the normal type keeps what the layout defines. Callers then set the count text and toggle the
 * dot.
 */
package com.lanvifen.study.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvifen.study.core.R;

public class StudyNewHwDetailLayoutWidget extends ConstraintLayout {

    /**
     * Values of the study_hw_type attribute; any value other than TYPE_HOLIDAY leaves the normal
     * appearance.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HOLIDAY = 1;

    public int type;
    public View dotView;
    public TextView numView;
    public LinearLayout btnLayout;
    public ImageView logoView;
    public TextView titleView;

    public StudyNewHwDetailLayoutWidget(Context context) {
        this(context, null);
    }

    public StudyNewHwDetailLayoutWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyNewHwDetailLayoutWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // With null attrs, as when built from code through the one-argument constructor, no
        // attribute is found and type falls back to TYPE_NORMAL.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StudyNewHwDetailLayoutWidget);
        type = array.getInt(R.styleable.StudyNewHwDetailLayoutWidget_study_hw_type, TYPE_NORMAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.study_layout_main_new_hw_detail, this, true);
        numView = findViewById(R.id.tv_num);
        dotView = findViewById(R.id.view_dot);
        btnLayout = findViewById(R.id.layout_btn);
        logoView = findViewById(R.id.iv_logo);
        titleView = findViewById(R.id.tv_title);
        // The type is applied only here, so assigning the public type field later does not restyle
        // the card.
        if (type == TYPE_HOLIDAY) {
            numView.setBackgroundResource(R.drawable.study_main_new_holiday_num_bg);
            dotView.setBackgroundResource(R.drawable.study_main_new_holiday_dot);
            btnLayout.setBackgroundResource(R.drawable.study_main_new_holiday_btn_bg);
            logoView.setImageResource(R.mipmap.study_main_new_holiday_btn_logo);
            // Replaces the title that the layout defines with a fixed holiday title.
            titleView.setText("假期作业");
        }
        // Called after the last read from array; reading from it after recycle is not allowed.
        array.recycle();
    }

    public void setNumText(String text) {
        numView.setText(text);
    }

    /**
     * INVISIBLE hides the dot but keeps its space, so the card's layout does not shift when the
     * dot toggles.
     */
    public void setDotVisible(boolean vis) {
        dotView.setVisibility(vis ? View.VISIBLE : View.INVISIBLE);
    }
}
