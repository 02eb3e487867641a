/*
 * Subclasses TutorProgressView and adds no behaviour. Each of its three constructors hands its
 * arguments straight to the matching superclass constructor.
 */
package com.lanvifen.study.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvifen.tutor.customview.TutorProgressView;

/**
 * The homework progress view: the tutor's progress view (TutorProgressView, layout
 * tutor_view_hw_progress_layout).
 */
public class HwProgressView extends TutorProgressView {

    public HwProgressView(Context context) {
        super(context);
    }

    public HwProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
