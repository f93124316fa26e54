/*
 * Reads and writes IM settings in one private SharedPreferences file, opened through the
 * application context.
 */
package com.dalberen.hospital.im.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalberen.hospital.im.common.CCPAppManager;

import java.io.InvalidClassException;

/**
 * IM 设置的存取（SharedPreferences）。
 */
public class ECPreferences {
	private static final String NAME = "com.dalberen.hospital.im_preferences";

	/**
	 * This depends on CCPAppManager.getContext, so it can be used only after the application has
	 * been created.
	 */
	public static SharedPreferences getSharedPreferences() {
		return CCPAppManager.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存设置项的值，值的类型须与默认值相同，否则抛出 InvalidClassException。
	 * @param applyNow true 立即写入，false 稍后写入
	 */
	public static void savePreference(ECPreferenceSettings setting, Object value, boolean applyNow)
			throws InvalidClassException {
		// For example, saving SETTINGS_REGIST_AUTO with an Integer throws, because its default is
		// a String. Null is also rejected.
		if (value == null || !setting.getDefaultValue().getClass().isInstance(value)) {
			throw new InvalidClassException(setting.getId(), "value is not a " + setting.getDefaultValue().getClass());
		}
		// Every value is written as a String, which matches the String type that the check above
		// requires for the one setting shown.
		SharedPreferences.Editor editor = getSharedPreferences().edit().putString(setting.getId(), (String) value);
		if (applyNow) {
			// commit writes synchronously before returning. apply queues the write and returns at
			// once.
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
