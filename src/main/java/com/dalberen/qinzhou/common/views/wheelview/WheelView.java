/*
 * Items are TextViews in one vertical container, padded with offset blank rows at each end. Item i
 * sits offset + i rows down, so scrolling to i * itemHeight places it in the middle of the 2 *
 * offset + 1 visible rows. Scroll changes, row clicks and rebuild all go through select. select
 * clamps the index, recolors the rows and notifies the listener only when the choice actually
 * changes.
 */
package com.dalberen.qinzhou.common.views.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的文字列表，中间一行为选中项。上下各留 offset 行空白，
 * 所以第一项和最后一项也能滚到中间。滚动停下或点击某行时选中离中间最近的一项，
 * 选中项变化时回调 OnWheelViewListener.onSelected。
 */
public class WheelView extends ScrollView {

	/** 选中回调，子类只需重写需要的方法 */
	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private static final int ITEM_HEIGHT_DP = 40;
	private static final int COLOR_SELECTED = 0xFFE85A8A;
	private static final int COLOR_NORMAL = Color.GRAY;

	private final LinearLayout container;
	private final List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int itemHeight;
	private int selectedIndex = -1;
	private OnWheelViewListener listener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		// Converts dp to px with rounding; for example, density 3 gives 40 * 3 + 0.5 = 120.5,
		// which the cast truncates to 120.
		itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container);
	}

	public void setItems(List<String> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		rebuild();
	}

	/** 选中行上下各显示的行数 */
	public void setOffset(int offset) {
		this.offset = offset;
		rebuild();
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	private void rebuild() {
		container.removeAllViews();
		for (int i = 0; i < offset; i++) {
			container.addView(row(""));
		}
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			TextView tv = row(items.get(i));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					smoothScrollTo(0, index * itemHeight);
					select(index);
				}
			});
			container.addView(tv);
		}
		for (int i = 0; i < offset; i++) {
			container.addView(row(""));
		}
		// Reset so that select(0) always counts as a change and reports the first item. With no
		// items nothing is selected and selectedIndex stays -1.
		selectedIndex = -1;
		select(0);
		requestLayout();
	}

	/**
	 * For example, offset 1 with 120 px rows gives a fixed height of 360 px, whatever the parent
	 * allows.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为可见的 offset * 2 + 1 行
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	private TextView row(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setText(text);
		tv.setTextColor(COLOR_NORMAL);
		return tv;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Picks the nearest row: a scroll of 250 with 120 px rows rounds 2.08 down to 2. Positions
		// past either end are clamped in select.
		select(Math.round((float) t / itemHeight));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && selectedIndex >= 0) {
			// 松手后对齐到选中行
			smoothScrollTo(0, selectedIndex * itemHeight);
		}
		return handled;
	}

	private void select(int index) {
		if (items.isEmpty()) {
			return;
		}
		// For example, with 5 items, index 7 becomes 4 and -1 becomes 0.
		index = Math.max(0, Math.min(items.size() - 1, index));
		if (index == selectedIndex) {
			return;
		}
		selectedIndex = index;
		// The first offset children are blank padding, so item i's row is child offset + i.
		for (int i = 0; i < items.size(); i++) {
			((TextView) container.getChildAt(offset + i)).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		if (listener != null) {
			listener.onSelected(index, items.get(index));
		}
	}
}
