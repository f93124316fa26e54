/*
 * Shows tips through TipsUtil with the application context, for code that holds no Context.
 */
package com.dalberen.hospital.im.common.utils;

import com.dalberen.hospital.im.ECApplication;
import com.dalberen.qinzhou.util.TipsUtil;

/**
 * Tips for code that holds no Context: shown through TipsUtil with the application.
 */
public class ToastUtil {

	public static void showMessage(String msg) {
		TipsUtil.showTips(ECApplication.getInstance(), msg);
	}

	public static void showMessage(int resId) {
		TipsUtil.showTips(ECApplication.getInstance(), resId);
	}
}
