/*
 * Builds one row of a check-times list. The constructor inflates the item layout without a parent
 * and caches its child views. setTimes then fills the two texts from a CheckTimesEntity and picks
 * the tips icon from the entity's flags.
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

public class CheckTimesItemOtherView{
	public View view = null;
	RelativeLayout itemLayout;
	TextView checkTimes;
	TextView checkTimesCycle;
	ImageView checkTipsImg;

	private Context context = null;

	public CheckTimesItemOtherView(Context context) {
		this.context = context;
		init();

	}

	@SuppressLint("InflateParams")
	private void init() {
		view = LayoutInflater.from(context).inflate(
				R.layout.item_check_times_others, null);
		checkTimes = (TextView) view.findViewById(R.id.tv_item_check_times);
		checkTimesCycle = (TextView) view.findViewById(R.id.tv_item_check_times_cycle);
		itemLayout = (RelativeLayout) view
				.findViewById(R.id.item_check_times_layout);
		checkTipsImg = (ImageView) view.findViewById(R.id.iv_check_current_tips);
	}
	
	public void setTimes(CheckTimesEntity item) {
		checkTimes.setText(item.getTimes());
		checkTimesCycle.setText(item.getTimesCycle());
		// isCurrentTimes is tested before isChecked, so an item that is both shows the current
		// icon. With neither flag the icon is GONE and frees its layout space.
		if(item.isCurrentTimes()) {
			checkTipsImg.setVisibility(View.VISIBLE);
			checkTipsImg.setImageResource(R.drawable.icon_check_tips_current_normal);
		}
		else if(item.isChecked()) {
			checkTipsImg.setVisibility(View.VISIBLE);
			checkTipsImg.setImageResource(R.drawable.icon_check_tips_history_normal);
		}
		else {
			checkTipsImg.setVisibility(View.GONE);
		}
	}

}
