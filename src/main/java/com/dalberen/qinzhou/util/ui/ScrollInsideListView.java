/*
 * A ListView that is measured tall enough for all of its rows, so an enclosing scroll container
 * does the scrolling.
 */
package com.dalberen.qinzhou.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：量出全部行的高度，不自己滚动。
 */
public class ScrollInsideListView extends ListView {

	public ScrollInsideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This is the largest size a MeasureSpec can hold, because its top two bits carry the
		// mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
