/*
 * Shows a centered, dimmed dialog with a wheel of strings and reports the chosen index. The
 * constructor builds everything, including the wheel listener that turns each selected string back
 * into its position in the list. Confirm passes that position to the optional ItemSelectedListener
 * and dismisses; cancel only dismisses.
 */
package com.dalberen.qinzhou.checknotify;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.wheelview.WheelView;

import java.util.List;

public class DialogCheckNotifyAdd implements View.OnClickListener {

	public interface ItemSelectedListener {
		public void itemSelected(int postion);
	}

	private Dialog _dialog = null;
	private WheelView wheelView = null;
	/**
	 * Index into the constructor's list; it stays 0 if the wheel never reports a selection before
	 * confirm.
	 */
	private int selectPostion = 0;
	private ItemSelectedListener itemSelectListener = null;
	private View view = null;

	public DialogCheckNotifyAdd(Context context, final List<String> list) {
		view = LayoutInflater.from(context).inflate(
				R.layout.dialog_check_notify_add, null);

		wheelView = (WheelView) view.findViewById(R.id.wv_check_notify_add);

		_dialog = new Dialog(context, R.style.custom_dialog);

		_dialog.setContentView(view);

		Window win = _dialog.getWindow();
		win.setGravity(Gravity.CENTER);
		win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		view.findViewById(R.id.tv_dialog_check_add_confirm)
				.setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_check_add_cancel).setOnClickListener(
				this);

		wheelView.setItems(list);
		wheelView.setOffset(1);

		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener(){
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				// The position is found by string equality and the first match wins. With
				// duplicates such as ["A", "B", "A"], choosing the last "A" yields 0.
				for (int i = 0; i < list.size(); i++) {
					if (item.equals(list.get(i))) {
						selectPostion = i;
						break;
					}
				}
			}
		});
	}

	public View getView() {
		return view;
	}

	public void setItemSelectListener(ItemSelectedListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	public void show() {
		if (_dialog != null)
			_dialog.show();
	}

	public void dismiss() {
		if (_dialog != null)
			_dialog.dismiss();
	}

	public boolean isShowing() {
		boolean isShowing = false;
		if (_dialog != null)
			isShowing = _dialog.isShowing();
		return isShowing;
	}

	/**
	 * Passed straight to Dialog.setCancelable, which decides whether the back key can close the
	 * dialog.
	 */
	public void setCancelble(boolean isCancelBle) {
		_dialog.setCancelable(isCancelBle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_check_add_confirm:
			// The listener is optional; the dialog is dismissed after confirm either way.
			if (itemSelectListener != null)
				itemSelectListener.itemSelected(selectPostion);
			if (_dialog != null)
				_dialog.dismiss();
			break;
		case R.id.tv_dialog_check_add_cancel:
			if (_dialog != null)
				_dialog.dismiss();

			break;
		default:
			break;
		}
	}

}
