/*
 * Inflates a fixed homework-detail layout into itself and looks up its title, count, hint and
 * arrow views. It reads no attributes and offers no setters, so what it shows comes only from the
 * layout resource.
 */
package com.lanvifen.study.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvifen.study.core.R;

public class StudyHwDetailLayoutWidget extends ConstraintLayout {

    public StudyHwDetailLayoutWidget(Context context) {
        this(context, null);
    }

    public StudyHwDetailLayoutWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyHwDetailLayoutWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated views its children, which is why the
        // findViewById calls below, made on this view, find them.
        inflater.inflate(R.layout.study_layout_main_hw_detail, this, true);
        TextView titleView = findViewById(R.id.tv_title);
        TextView numView = findViewById(R.id.tv_num);
        TextView hintView = findViewById(R.id.tv_hint);
        ImageView arrowView = findViewById(R.id.iv_arrow);
    }
}
