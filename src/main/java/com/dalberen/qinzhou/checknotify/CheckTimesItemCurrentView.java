/*
 * Inflates item_check_times_current once per instance and keeps references to the times text,
 * cycle text, tip icon and item layout. CheckTimesGalleryAdapter uses it for the selected position
 * and keeps it as the row view's tag. setTimes fills both texts and chooses the tip icon from the
 * entity's flags.
 */
package com.dalberen.qinzhou.checknotify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

@SuppressLint("InflateParams")
public class CheckTimesItemCurrentView {

	private Context context;
	/**
	 * The inflated root view, which the adapter returns as the row and tags with this object.
	 */
	public View view;

	TextView checkTimes;
	TextView checkTimesCycle;
	ImageView checkTipsImg;
	RelativeLayout itemLayout;

	public CheckTimesItemCurrentView(Context context) {
		this.context = context;
		init();
	}

	private void init() {

		// Inflated with a null parent, as the SuppressLint on the class acknowledges, so layout_
		// attributes on the layout's root element are not applied.
		view = LayoutInflater.from(context).inflate(
				R.layout.item_check_times_current, null);
		checkTimes = (TextView) view.findViewById(R.id.tv_item_check_times1);
		checkTimesCycle = (TextView) view
				.findViewById(R.id.tv_item_check_times_cycle1);
		itemLayout = (RelativeLayout) view
				.findViewById(R.id.item_check_times_layout1);
		checkTipsImg = (ImageView) view.findViewById(R.id.iv_check_current_tips1);
	}

	public void setTimes(CheckTimesEntity item) {
		checkTimes.setText(item.getTimes());
		checkTimesCycle.setText(item.getTimesCycle());
		// The current visit shows the current icon even if it is also checked; otherwise a checked
		// visit shows the history icon and an unchecked one hides the icon. Every branch sets
		// visibility, so a reused view keeps no earlier icon state.
		if (item.isCurrentTimes()) {
			checkTipsImg.setVisibility(View.VISIBLE);
			checkTipsImg
					.setImageResource(R.drawable.icon_check_tips_current_big);
		} else {
			if (item.isChecked()) {
				checkTipsImg.setVisibility(View.VISIBLE);
				checkTipsImg
						.setImageResource(R.drawable.icon_check_tips_history_big);
			} else {
				checkTipsImg.setVisibility(View.GONE);
			}
		}
	}
}
