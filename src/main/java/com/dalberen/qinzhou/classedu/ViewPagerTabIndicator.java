/*
 * Horizontal tab strip tied to a ViewPager; nothing shows until setParams runs. setParams inflates
 * one tab per title, makes a tab click call setCurrentItem, and makes a page change call select,
 * then selects the start page. select marks the matching tab as selected. After layout it also
 * stretches the cursor to that tab's width and position and scrolls so the tab is centered.
 */
package com.dalberen.qinzhou.classedu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

/**
 * 可横向滚动的 ViewPager 标签栏：点标签切换页面，翻页时选中对应标签并把下划线移到其下方
 */
public class ViewPagerTabIndicator extends HorizontalScrollView {

	private LinearLayout tabLayout;
	private View cursor;
	private ViewPager viewPager;
	private boolean smoothScroll;

	public ViewPagerTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		LayoutInflater.from(context).inflate(R.layout.viewpager_indicator_tab_layout, this, true);
		tabLayout = (LinearLayout) findViewById(R.id.viewpager_indicator_tab_layout);
		cursor = findViewById(R.id.viewpager_indicator_tab_cursor);
	}

	/**
	 * @param position 初始选中的标签
	 * @param tabWidth 每个标签的宽度(px)，0 表示按文字宽度
	 * @param titles 标签文字，与 viewPager 的页面一一对应
	 * @param smoothScroll 点标签切换页面时是否带动画
	 */
	public void setParams(int position, int tabWidth, String[] titles, ViewPager viewPager,
			boolean smoothScroll) {
		this.viewPager = viewPager;
		this.smoothScroll = smoothScroll;
		// Clears any tabs from an earlier call, so tab index i always matches titles[i] and page
		// i.
		tabLayout.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			View tab = LayoutInflater.from(getContext()).inflate(
					R.layout.viewpager_indicator_tab_item, tabLayout, false);
			((TextView) tab.findViewById(R.id.viewpager_indicator_tab_tv)).setText(titles[i]);
			if (tabWidth > 0) {
				tab.getLayoutParams().width = tabWidth;
			}
			// Copied into a final local so that each anonymous listener keeps its own page index.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewPagerTabIndicator.this.viewPager.setCurrentItem(index,
							ViewPagerTabIndicator.this.smoothScroll);
				}
			});
			tabLayout.addView(tab);
		}
		// Keeps the tabs in step when the page changes by swipe or by code, not only by a tab
		// click.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Jumps to the start page without animation. select is also called directly, because
		// ViewPager fires no onPageSelected when it is already on that page.
		viewPager.setCurrentItem(position, false);
		select(position);
	}

	private void select(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == position);
		}
		// getChildAt returns null for an index past the last tab; in that case only the selected
		// flags change.
		final View tab = tabLayout.getChildAt(position);
		if (tab == null) {
			return;
		}
		// Posted so it runs after layout, when the tab's width and left edge are known; at
		// setParams time both are still 0.
		post(new Runnable() {
			@Override
			public void run() {
				cursor.getLayoutParams().width = tab.getWidth();
				cursor.setTranslationX(tab.getLeft());
				cursor.requestLayout();
				// Centers the tab. For example, with the tab's left edge at 300, a tab width of
				// 100 and this view 400 wide, it scrolls to 300 - (400 - 100) / 2 = 150, which
				// puts the tab's middle at 200.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}
}
