package com.lanvifen.study.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The small progress bar of a task row in the homework lists: max is the number of items and
 * progress the index of the last finished one.
 */
public class HwProgressSmallView extends ProgressBar {

    public HwProgressSmallView(Context context) {
        this(context, null);
    }

    public HwProgressSmallView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
