/*
 * A horizontal row of dot images that marks which advert is showing. setLength builds one
 * ImageView per advert, all with the default drawable. setPosition then gives the chosen index the
 * selected drawable and resets the rest. Before setLength runs, length is 0, so setPosition does
 * nothing.
 */
package com.dalberen.scrollad;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 
 * 名称 ： AdvertProgress
 * 描述 ： 自定义进度条显示当前所在图片 ：小点
 *
 */
public class AdvertProgress extends LinearLayout {
	private int length;

	private int progressPointDefault = AdvertConfig.PROGRESS_POINT_DEFAULT;

	private int progressPointSelected = AdvertConfig.PROGRESS_POINT_SELECTED;

	// 进度条的总个数
	private ImageView[] imageViews = null;

	public AdvertProgress(Context context, int progressDefault, int progressSelected) {
		super(context);
		progressPointDefault = progressDefault;
		progressPointSelected = progressSelected;
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		setPadding(20, 0, 20, 0);
	}

	/**
	 * 设置进度条个数
	 * @param length
	 */
	public void setLength(int length)
	{
		this.length = length;
		// Each call throws away the old dots and rebuilds them, so calling it again with a new
		// count resizes the row.
		imageViews = new ImageView[length];
		
		// 刷新progress布局
		removeAllViews();

		for (int i = 0; i < this.length; i++) {
			imageViews[i] = new ImageView(getContext());
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: 8 to the left of each dot and 10 above the bottom edge.
			params.leftMargin = 8;
			params.bottomMargin = 10;
			imageViews[i]
					.setImageResource(progressPointDefault);
			addView(imageViews[i], params);
		}
	}

	/**
	 * 设置当前选中进度条
	 * 
	 * @param position
	 */
	public void setPosition(int position) {
		for (int i = 0; i < length; i++) {
			// A position outside 0..length-1 leaves every dot on the default drawable.
			if (i == position) {
				imageViews[i]
						.setImageResource(progressPointSelected);
			} else {
				imageViews[i]
						.setImageResource(progressPointDefault);
			}
		}
		this.invalidate();
	}
}
