/*
 * Tile configured from its study_shoes_* XML attributes. init reads a logo, background, number,
 * hint, type label and dot flag, inflates the tile layout and applies each value. The number, hint
 * and dot go through the same public setters callers use later, so their first values follow the
 * same rules as later updates.
 */
package com.lanvifen.study.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvifen.study.core.R;

public class StudyShoesLayoutWidget extends ConstraintLayout {

    public TextView numView;
    public TextView hintView;
    public View dotView;

    public StudyShoesLayoutWidget(Context context) {
        this(context, null);
    }

    public StudyShoesLayoutWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyShoesLayoutWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StudyShoesLayoutWidget);
        Drawable logo = array.getDrawable(R.styleable.StudyShoesLayoutWidget_study_shoes_logo);
        Drawable bg = array.getDrawable(R.styleable.StudyShoesLayoutWidget_study_shoes_bg);
        String num = array.getString(R.styleable.StudyShoesLayoutWidget_study_shoes_num);
        String hint = array.getString(R.styleable.StudyShoesLayoutWidget_study_shoes_hint);
        String type = array.getString(R.styleable.StudyShoesLayoutWidget_study_shoes_type);
        // Missing attributes give null drawables and strings and a false dot flag; a null logo or
        // background clears that image or background.
        boolean isShowDot = array.getBoolean(R.styleable.StudyShoesLayoutWidget_study_shoes_dot, false);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the root, which is this view, so the background
        // is set on this widget itself.
        View layout = inflater.inflate(R.layout.study_layout_main_shoes, this, true);
        layout.setBackground(bg);
        ImageView logoView = findViewById(R.id.iv_logo);
        logoView.setImageDrawable(logo);
        numView = findViewById(R.id.tv_num);
        setNumText(num);
        hintView = findViewById(R.id.tv_hint);
        setHintText(hint);
        TextView typeView = findViewById(R.id.tv_type);
        typeView.setText(type);
        dotView = findViewById(R.id.view_dot);
        setDotVisible(isShowDot);
        array.recycle();
    }

    public void setNumText(String value) {
        numView.setText(value);
    }

    /**
     * Null or empty text hides the hint with GONE, so the layout closes up its space; any other
     * text is shown.
     */
    public void setHintText(String value) {
        if (TextUtils.isEmpty(value)) {
            hintView.setVisibility(GONE);
        } else {
            hintView.setText(value);
            hintView.setVisibility(VISIBLE);
        }
    }

    /**
     * GONE removes the dot's space from the layout, unlike the INVISIBLE used for the dot in
     * StudyNewHwDetailLayoutWidget.
     */
    public void setDotVisible(boolean visible) {
        dotView.setVisibility(visible ? VISIBLE : GONE);
    }
}
