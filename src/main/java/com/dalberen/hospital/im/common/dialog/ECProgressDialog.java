/*
 * A progress dialog with a fixed message that a touch outside the dialog does not close.
 */
package com.dalberen.hospital.im.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带文字的等待框。
 */
public class ECProgressDialog extends ProgressDialog {

	public ECProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setCanceledOnTouchOutside(false);
	}
}
