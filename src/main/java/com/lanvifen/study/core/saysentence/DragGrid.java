package com.lanvifen.study.core.saysentence;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of a speak-by-requirement question's word blocks (the blanks above).
 */
public class DragGrid extends GridView {
    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
