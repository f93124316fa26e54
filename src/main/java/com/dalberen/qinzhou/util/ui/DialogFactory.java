/*
 * Builds a Dialog around a given view, centered with a set height and background dimming, and
 * returns it without showing it.
 */
package com.dalberen.qinzhou.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 创建显示在屏幕中央的对话框。
 */
public class DialogFactory {

	/**
	 * @param view 对话框的内容
	 * @param theme 对话框的样式
	 * @param height 对话框的高度（像素或 LayoutParams 常量）
	 * @param dimAmount 背后变暗的程度，0 到 1
	 * @param cancelable 返回键和点对话框外面是否关闭它
	 */
	public static Dialog createCenterDialog(Context context, View view, int theme, int height,
			float dimAmount, boolean cancelable) {
		Dialog dialog = new Dialog(context, theme);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		// One flag controls both the back key and outside touches, so the two can't be set
		// differently here.
		dialog.setCanceledOnTouchOutside(cancelable);
		Window window = dialog.getWindow();
		// Changes go onto the window's existing layout params and take effect through
		// setAttributes; FLAG_DIM_BEHIND is what makes dimAmount apply.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.height = height;
		lp.dimAmount = dimAmount;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return dialog;
	}
}
