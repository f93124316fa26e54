/*
 * Bitmap helpers: a circular crop, a subsampled decode that keeps memory low, and launching the
 * system crop screen with fixed output settings.
 */
package com.dalberen.qinzhou.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;

import java.io.File;

public class BitmapUtil {
	/** 裁剪结果的请求码 */
	public static final int REQUEST_CODE_CROP = 4099;
	private static final int SMALL_SIZE = 480;

	/** A copy of source cut to a circle of the given diameter. */
	public static Bitmap createCircleImage(Bitmap source, int size) {
		// Draws an opaque circle first; SRC_IN then keeps source pixels only inside it. A
		// non-square source is stretched to size x size.
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, null, new Rect(0, 0, size, size), paint);
		return target;
	}

	/** The image at path, scaled down so that its longer side is about 480 pixels. */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while half the longer side is at least 480; 4000x3000 stops at 8 and
		// decodes to 500x375.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= SMALL_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// An unreadable file leaves the bounds at -1, so sample stays 1 and this decode returns
		// null.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Asks the system's crop screen to cut the image at path to width x height into outPath;
	 * the result arrives as REQUEST_CODE_CROP. Returns the file that the crop writes.
	 */
	public static File openCrop(Activity activity, String path, int width, int height, String outPath) {
		File out = new File(outPath);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect is requested whatever width and height are passed.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		// With return-data off, the crop writes to the output URI rather than returning the image
		// in the Intent, so the caller reads the returned file.
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(out));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CODE_CROP);
		return out;
	}
}
