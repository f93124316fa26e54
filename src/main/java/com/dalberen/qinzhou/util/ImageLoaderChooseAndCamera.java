/*
 * Turns an activity result into one local image path; the activity is kept only so the method can
 * refuse work when none was given.
 */
package com.dalberen.qinzhou.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * 选图与拍照结果的辅助类：页面把每个 onActivityResult 交给它，它取出结果中的图片路径
 * （相册选择器的 "picker_result" 列表的第一项，或结果 Uri 为文件时的路径）。
 */
public class ImageLoaderChooseAndCamera {
	private final Activity activity;

	public ImageLoaderChooseAndCamera(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return 本次结果带回的图片路径；取消、没有数据或不是文件时为 null
	 */
	public String onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null || activity == null) {
			return null;
		}
		ArrayList<String> picked = data.getStringArrayListExtra("picker_result");
		if (picked != null && !picked.isEmpty()) {
			// Only the first picked path is returned, even when several were chosen.
			return picked.get(0);
		}
		Uri uri = data.getData();
		// Content-scheme Uris give null, because only file URIs carry a path usable here.
		return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}
}
