/*
 * Works out the IM folders under external storage and creates the timestamp-named file for a new
 * photo. It also reads appKey and appToken from a properties file in the IM folder, falling back
 * to built-in defaults. The path constants are fixed when the class is first loaded.
 */
package com.dalberen.hospital.im.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * IM 的文件目录与设置：图片目录、拍照文件，以及 IM 的 appKey/token（来自 IM 目录下的 config.properties）。
 */
public class FileAccessor {

	/** IM 文件根目录 */
	public static final String APPS_ROOT_DIR = getExternalStorePath() + "/qinzhou_im";
	/** 聊天与选图所用的图片目录 */
	public static final String IMESSAGE_IMAGE = APPS_ROOT_DIR + "/image";
	/** IM 设置文件，键 appKey、appToken */
	public static final String IM_CONFIG = APPS_ROOT_DIR + "/config.properties";

	private static String getExternalStorePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isExistExternalStore() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 拍照保存的文件（系统时间作为名称），没有外部存储时为 null */
	public static File getTackPicFilePath() {
		// Null means either no mounted external storage or an image folder that could not be
		// created. PhotoPickerActivity shows its no-camera tip for both.
		if (!isExistExternalStore()) {
			return null;
		}
		File dir = new File(IMESSAGE_IMAGE);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	public static String getAppKey() {
		return getSetting("appKey", "qinzhou-local-appkey");
	}

	public static String getAppToken() {
		return getSetting("appToken", "qinzhou-local-token");
	}

	/**
	 * The file is read again on every call. A missing file, a missing key or a read error all give
	 * def.
	 */
	private static String getSetting(String key, String def) {
		File file = new File(IM_CONFIG);
		if (file.exists()) {
			Properties props = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
				return props.getProperty(key, def);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return def;
	}
}
