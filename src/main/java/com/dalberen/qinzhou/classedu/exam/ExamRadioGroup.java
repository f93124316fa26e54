/*
 * Vertical layout that keeps at most one RadioButton checked among all its descendants. On
 * addView, the added view is walked, and every RadioButton inside it gets checkListener. When one
 * of them turns checked, uncheckOthers walks the whole tree and unchecks every other RadioButton.
 * Only buttons already inside a child when that child is added get the listener.
 */
package com.dalberen.qinzhou.classedu.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选题的选项组：选项行里嵌套的 RadioButton 也只能选中一个（系统 RadioGroup 只管直接子控件）
 */
public class ExamRadioGroup extends LinearLayout {

	private final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking the other buttons fires this listener again with isChecked false, which
			// does nothing, so the calls never loop.
			if (isChecked) {
				uncheckOthers(ExamRadioGroup.this, buttonView);
			}
		}
	};

	public ExamRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		listen(child);
	}

	/**
	 * Recurses into nested groups so buttons at any depth are wired. It replaces any
	 * checked-change listener a button already had.
	 */
	private void listen(View view) {
		if (view instanceof RadioButton) {
			((RadioButton) view).setOnCheckedChangeListener(checkListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				listen(group.getChildAt(i));
			}
		}
	}

	private void uncheckOthers(View view, CompoundButton checked) {
		if (view instanceof RadioButton) {
			if (view != checked) {
				((RadioButton) view).setChecked(false);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				uncheckOthers(group.getChildAt(i), checked);
			}
		}
	}
}
