/*
 * TextView that always reports itself as focused. TextView behaviour that depends on focus, such
 * as marquee scrolling, therefore runs as if the view held focus.
 */
package com.lanvifen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FocusedTextView extends AppCompatTextView {

    public FocusedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FocusedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusedTextView(Context context) {
        super(context);
    }

    /**
     * 强制聚焦  true
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
