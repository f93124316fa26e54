/*
 * Keeps the one running Application object in a static field, so code that holds no Context can
 * reach it.
 */
package com.dalberen.hospital.im;

import android.app.Application;

/**
 * 应用的基类：保存进程内唯一的Application，供没有Context的工具类使用。
 */
public class ECApplication extends Application {
	/**
	 * This is set in onCreate and is null until the process has created the application.
	 */
	private static ECApplication instance;

	public static ECApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
