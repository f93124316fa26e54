package com.dalberen.qinzhou.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ActivityUtil {

	public static String getCurrentVersionName(Context context) {
		return DeviceInfo.getVersionName(context);
	}

	/** 收起软键盘 */
	public static void hideInputPanel(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * The hint disappears while the field has the focus and comes back when it leaves. Only its colour
	 * changes: callers read the hint (a unit) to strip it from the value.
	 */
	public static void setHintOnFocusListener(final EditText editText) {
		final ColorStateList hintColors = editText.getHintTextColors();
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				editText.setHintTextColor(hasFocus ? ColorStateList.valueOf(Color.TRANSPARENT) : hintColors);
			}
		});
	}
}
