/*
 * Image helpers for the IM screens. They give the caching display options used for chat images.
 * They turn a picker result Uri into a local file path, copying content Uris into a directory.
 * They decode an image file downsampled by powers of two, so its long side is at most 1280 px.
 */
package com.dalberen.hospital.im.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IM 的图片工具：聊天头像的显示参数、从选图结果取出图片文件、按大小解码图片。
 */
public class DemoUtils {

	/** 解码后图片长边的上限（像素） */
	private static final int MAX_SIDE = 1280;

	/**
	 * This returns a Builder rather than built options, so callers can add their own placeholders
	 * before calling build. RGB_565 uses half the memory of ARGB_8888 and has no alpha.
	 */
	public static DisplayImageOptions.Builder getChatDisplayImageOptionsBuilder() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * 选图结果中图片的本地路径：file 地址直接取路径，其他地址把内容复制到 dir 下的新文件。
	 * 取不到时为 null。
	 */
	public static String resolvePhotoFromIntent(Context ctx, Intent data, String dir) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// A file Uri already names a readable path, so no copy is made.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Content Uris have no usable path, so their bytes are copied into a new timestamp-named
		// .jpg in dir. The name uses milliseconds, so two copies in the same millisecond would
		// share a name.
		File folder = new File(dir);
		folder.mkdirs();
		File out = new File(folder, System.currentTimeMillis() + ".jpg");
		try (InputStream in = ctx.getContentResolver().openInputStream(uri);
				OutputStream os = new FileOutputStream(out)) {
			// openInputStream can return null, and then there is nothing to copy.
			if (in == null) {
				return null;
			}
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			return out.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 解码 path 的图片，长边缩到 MAX_SIDE 以内；解码不了时为 null */
	public static Bitmap getSuitableBitmap(String path) {
		// A missing or empty path gives null before any decoding starts.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels. The second pass decodes with
		// the chosen sample size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// The sample size doubles until the integer long side divided by it fits. For example,
		// 4000 px goes 4000→2000→1000, so sample is 4. If the bounds could not be read, the size
		// is -1 and sample stays 1.
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
