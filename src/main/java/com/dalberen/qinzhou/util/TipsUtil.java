/*
 * Shows short toast messages. The resource-id variant resolves the string and hands it to the text
 * variant, which does the actual display.
 */
package com.dalberen.qinzhou.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Tips工具类
 */
public class TipsUtil {

	private static final String TAG = "TipsUtil";

	/**
	 * 提示用户
	 * @param context:context的对象实例
	 * @param toastMsg:提示信息
	 */
	public static void showTips(Context context, String toastMsg) {
		// A null context or empty text shows nothing and only logs a debug line.
		if (context == null || TextUtils.isEmpty(toastMsg))
			LogUtil.d(TAG, "show tips error...");
		else {
			Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提示用户
	 * @param context:context的对象实例
	 * @param id:提示信息资源id
	 */
	public static void showTips(Context context, int id) {
		// Ids of zero or below are ignored silently, with no log.
		if (context != null && id >= 0 && id != 0) {
			showTips(context, context.getResources().getString(id));
		}
	}
}
