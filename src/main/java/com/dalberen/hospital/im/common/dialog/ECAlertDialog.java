/*
 * A plain alert dialog built only through the static buildAlert factories. Each factory inflates
 * the common layout, fills in the message, and wires the left and right buttons through setButton.
 * Every button first dismisses the dialog and then calls its listener, passing the matching
 * DialogInterface button constant.
 */
package com.dalberen.hospital.im.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberen.hospital.im.R;

/**
 * 提示对话框：标题、内容，一个（确定）或两个（取消、确定）按钮；点按钮后关闭。
 */
public class ECAlertDialog extends Dialog {

	/**
	 * The window title is removed, and the layout's own title view is used instead, through
	 * setTitle and setTitleVisibility.
	 */
	private ECAlertDialog(Context context) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog_generic);
	}

	/** 只有“确定”的对话框 */
	public static ECAlertDialog buildAlert(Context context, CharSequence message, DialogInterface.OnClickListener positive) {
		return buildAlert(context, message, null, positive);
	}

	/** “取消”、“确定”两个按钮的对话框；negative 为 null 时只有“确定” */
	public static ECAlertDialog buildAlert(Context context, CharSequence message,
			DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
		ECAlertDialog dialog = new ECAlertDialog(context);
		((TextView) dialog.findViewById(R.id.dialog_tv_message)).setText(message);
		// The left button is reported as BUTTON_NEGATIVE and the right one as BUTTON_POSITIVE, so
		// one listener can handle both by checking `which`.
		dialog.setButton(R.id.btn_left, negative, DialogInterface.BUTTON_NEGATIVE);
		dialog.setButton(R.id.btn_right, positive, DialogInterface.BUTTON_POSITIVE);
		return dialog;
	}

	private void setButton(int id, final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) findViewById(id);
		// Only the negative button is hidden when it has no listener. A null positive listener
		// still shows the button, which then only dismisses the dialog.
		if (listener == null && which == DialogInterface.BUTTON_NEGATIVE) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when the listener runs, so the listener sees a
				// closed dialog.
				dismiss();
				if (listener != null) {
					listener.onClick(ECAlertDialog.this, which);
				}
			}
		});
	}

	/**
	 * This override writes into the layout's title view, because the window title was removed in
	 * the constructor.
	 */
	@Override
	public void setTitle(int titleId) {
		((TextView) findViewById(R.id.dialog_tv_title)).setText(titleId);
	}

	/**
	 * Hides or shows the whole title area, not just its text, using a View visibility constant.
	 */
	public void setTitleVisibility(int visibility) {
		findViewById(R.id.dialog_layout_title).setVisibility(visibility);
	}
}
