/*
 * Static helpers that read one typed value from an org.json JSONObject by key and return a default
 * instead of failing. A null object or empty key gives -1 for int and long, 0 for double, false,
 * or the empty string. A missing or JSON-null key gives 0, 0, false or the empty string. A value
 * that cannot be converted is logged through LogUtil.e and LogUtil.d, and the same default is
 * returned.
 */
package com.dalberen.qinzhou.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {
	private static final String TAG = "JsonParseUtil";

	/**
	 * Int result is -1 for a null object or empty key but 0 for a missing key, so callers can tell
	 * these two cases apart only if they know the stored value cannot be -1 or 0.
	 */
	public static int parseInt(JSONObject mJson, String s) throws JSONException {
		if (mJson == null || TextUtils.isEmpty(s)) {
			return -1;
		}
		int result = 0;
		// isNull is true both for an absent key and for an explicit JSON null, so either case
		// skips the lookup and returns the default.
		if (!mJson.isNull(s) && mJson.has(s)) {
			try {
				// getInt coerces where org.json allows, so "12" gives 12 and 3.7 gives 3, while
				// "abc" throws and lands in the catch, giving 0.
				result = mJson.getInt(s);
			} catch (Exception e) {
				LogUtil.e(e);
				LogUtil.d(TAG, "String \"" + s + "\" can't parse to int.");
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Unlike the int and long variants, every failure here, including null input, yields 0.
	 */
	public static double parseDouble(JSONObject mJson, String s)
			throws JSONException {
		if (mJson == null || TextUtils.isEmpty(s)) {
			return 0;
		}
		double result = 0;
		if (!mJson.isNull(s) && mJson.has(s)) {
			try {
				result = mJson.getDouble(s);
			} catch (Exception e) {
				LogUtil.e(e);
				LogUtil.d(TAG, "String \"" + s + "\" can't parse to double.");
				result = 0;
			}
		}
		return result;
	}

	public static long parseLong(JSONObject mJson, String s) throws JSONException {
		if (mJson == null || TextUtils.isEmpty(s)) {
			return -1;
		}
		long result = 0;
		if (!mJson.isNull(s) && mJson.has(s)) {
			try {
				result = mJson.getLong(s);
			} catch (Exception e) {
				LogUtil.e(e);
				LogUtil.d(TAG, "String \"" + s + "\" can't parse to long.");
				result = 0;
			}
		}
		return result;
	}

	public static boolean parseBoolean(JSONObject mJson, String s)
			throws JSONException {
		if (mJson == null || TextUtils.isEmpty(s)) {
			return false;
		}
		boolean result = false;
		if (!mJson.isNull(s) && mJson.has(s)) {
			try {
				result = mJson.getBoolean(s);
			} catch (Exception e) {
				LogUtil.e(e);
				LogUtil.d(TAG, "String \"" + s + "\" can't parse to boolean.");
				result = false;
			}
		}
		return result;
	}

	public static String parseString(JSONObject mJson, String s)
			throws JSONException {
		if (mJson == null || TextUtils.isEmpty(s)) {
			return "";
		}
		String result = "";
		if (!mJson.isNull(s) && mJson.has(s)) {
			try {
				// getString coerces non-string values, so a number 5 comes back as "5".
				result = mJson.getString(s);
			} catch (Exception e) {
				LogUtil.e(e);
				LogUtil.d(TAG, "String \"" + s + "\" can't parse to string.");
				result = "";
			}
		}
		return result;
	}
}
