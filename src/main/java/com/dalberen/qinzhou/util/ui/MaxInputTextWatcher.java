/*
 * Keeps an EditText's content within maxLength after every edit: afterTextChanged deletes any
 * overflow, moves the cursor to the end and reports that the limit was reached. A change that is
 * already within the limit reports the current text instead. The cursor is placed on editText, so
 * the watcher belongs on that same EditText.
 */
package com.dalberen.qinzhou.util.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框的最大长度：超出的部分被截掉并回调 onMaxInputReached，每次内容变化回调 onTextChanged。
 */
public class MaxInputTextWatcher implements TextWatcher {

	public interface Callback {

		void onTextChanged(String currentTxt, int maxLength);

		void onMaxInputReached(int maxLength);
	}

	private final EditText editText;
	private final int maxLength;
	private final Callback callback;

	public MaxInputTextWatcher(EditText editText, int maxLength, Callback callback) {
		this.editText = editText;
		this.maxLength = maxLength;
		this.callback = callback;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLength) {
			// 截断会再次触发本回调，那一次长度已合规
			s.delete(maxLength, s.length());
			// The cursor goes after the kept text. For example, with maxLength 5, pasting that
			// turns "abcd" into 8 characters keeps 5 characters and puts the cursor at 5.
			editText.setSelection(s.length());
			if (callback != null) {
				callback.onMaxInputReached(maxLength);
			}
			// The overflow call does not also report onTextChanged.
			return;
		}
		if (callback != null) {
			callback.onTextChanged(s.toString(), maxLength);
		}
	}
}
