/*
 * mCheckedId holds the checked button's id. findViewById searches the whole subtree, so the
 * previously checked button is found at any depth, provided ids are unique within the group. A
 * button must have a CheckedStateTracker as its checked-change listener before the group can track
 * it.
 */
package com.dalberen.qinzhou.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * 单选组：单选按钮可放在任意层级的子布局中（系统 RadioGroup 只管直接子视图）。每个按钮以
 * CheckedStateTracker 为选中监听，选中一个时取消之前选中的那个。
 */
public class RadioGroup extends LinearLayout {
	private int mCheckedId = View.NO_ID;
	/**
	 * True while the tracker itself unchecks the old button, so that callback is ignored and
	 * mCheckedId is not cleared in the middle of a switch.
	 */
	private boolean mProtectFromCheckedChange;

	public RadioGroup(Context context) {
		super(context);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 选中按钮的 id，没有时为 -1 */
	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			// An uncheck clears mCheckedId only when it hits the tracked button; unchecking any
			// other button leaves it as it is.
			if (!isChecked) {
				if (buttonView.getId() == mCheckedId) {
					mCheckedId = View.NO_ID;
				}
				return;
			}
			if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
				View old = findViewById(mCheckedId);
				if (old instanceof CompoundButton) {
					mProtectFromCheckedChange = true;
					((CompoundButton) old).setChecked(false);
					mProtectFromCheckedChange = false;
				}
			}
			mCheckedId = buttonView.getId();
		}
	}
}
