/*
 * A ListView that measures itself tall enough for all its rows, so a surrounding scroll view does
 * the scrolling.
 */
package com.lanvifen.study.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollViewWithListView extends ListView {

	public ScrollViewWithListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets ListView sum every row's height; the right shift
		// keeps the size within the bits a MeasureSpec holds.
		int expandSpec = MeasureSpec.makeMeasureSpec(
			Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
