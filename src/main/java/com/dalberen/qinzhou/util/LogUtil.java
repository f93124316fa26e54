/*
 * Thin wrapper over android.util.Log that adds TAG_PREFIX to each tag. One static flag gates
 * output for every method, and a call with an empty tag or message is dropped without output.
 */
package com.dalberen.qinzhou.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
	private static final String TAG_PREFIX = "DEER_";
	/**
	 * Logging is on by default until setPrintLog(false) is called, and the change applies
	 * process-wide.
	 */
	private static boolean isPrintLog = true;

	public static boolean isPrintLog() {
		return isPrintLog;
	}

	public static void setPrintLog(boolean isPrintLog) {
		LogUtil.isPrintLog = isPrintLog;
	}

	/**
	 * For example, d("Net", "ok") is logged under the tag "DEER_Net".
	 */
	public static void d(String tag, String msg) {
		if (isPrintLog) {
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
				return;
			}
			Log.d(TAG_PREFIX + tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isPrintLog) {
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
				return;
			}
			Log.v(TAG_PREFIX + tag, msg);
		}
	}

	/** A class's log tag: its simple name. */
	public static String getLogUtilsTag(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	public static void i(String tag, String msg) {
		if (isPrintLog) {
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
				return;
			}
			Log.i(TAG_PREFIX + tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isPrintLog) {
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
				return;
			}
			Log.w(TAG_PREFIX + tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isPrintLog) {
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
				return;
			}
			Log.e(TAG_PREFIX + tag, msg);
		}
	}

	/**
	 * Used by JsonParseUtil's catch blocks; logs the exception's text under "DEER_Exception" and
	 * also prints the stack trace to standard error.
	 */
	public static void e(Exception e) {
		if (isPrintLog) {
			if (e == null) {
				return;
			}
			Log.e(TAG_PREFIX + "Exception", e.toString());
			e.printStackTrace();
		}
	}
}
