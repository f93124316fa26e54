/*
 * Small static helpers for activities and input fields: version name lookup, hiding the soft
 * keyboard, and a focus listener that adds or removes a unit suffix on an EditText.
 */
package com.dalberen.qinzhou.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ActivityUtil {

	public static String getCurrentVersionName(Context context) {
		// Passes through to DeviceInfo and adds nothing of its own.
		return DeviceInfo.getVersionName(context);
	}

	/** 收起软键盘 */
	public static void hideInputPanel(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to hide from, so nothing happens.
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * While the field has the focus, its text is the bare number and its unit shows as the hint; when it
	 * leaves, a number that is not empty gets its unit back, as CheckingHeaderView.initResultData writes it.
	 */
	public static void setHintOnFocusListener(final EditText editText) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				CharSequence hint = editText.getHint();
				// Fields without a hint are left untouched on focus change.
				if (TextUtils.isEmpty(hint)) {
					return;
				}
				String value = editText.getText().toString();
				// With hint "kg", "65kg" becomes "65" when focus arrives and "65kg" again when it
				// leaves.
				int index = value.indexOf(hint.toString());
				if (index > -1) {
					value = value.substring(0, index);
				}
				// Empty text stays empty on leaving, so a blank field never shows a lone unit.
				if (!hasFocus && value.length() > 0) {
					value += hint;
				}
				editText.setText(value);
				// Puts the cursor after the text, since setText would otherwise place it at the
				// start.
				editText.setSelection(value.length());
			}
		});
	}
}
