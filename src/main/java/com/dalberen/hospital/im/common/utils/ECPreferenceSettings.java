/*
 * Names each stored IM setting by its SharedPreferences key and default value. ECPreferences
 * checks the type of a saved value against that default.
 */
package com.dalberen.hospital.im.common.utils;

/**
 * IM 的设置项：键与默认值。
 */
public enum ECPreferenceSettings {
	/** 自动登录的账号（ClientUser 的文本），空为没有 */
	SETTINGS_REGIST_AUTO("com.dalberen.hospital.im.setting.regist_auto", "");

	private final String id;
	/**
	 * The class of this default is the type that savePreference accepts. Here that is String.
	 */
	private final Object defaultValue;

	ECPreferenceSettings(String id, Object defaultValue) {
		this.id = id;
		this.defaultValue = defaultValue;
	}

	public String getId() {
		return id;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
