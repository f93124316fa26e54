/*
 * Builds a CODE_128 barcode bitmap from a string with ZXing, optionally with the text drawn under
 * it. The code space is the requested height minus a text band. The matrix is copied pixel by
 * pixel into a white-backed ARGB bitmap, and a Canvas then draws the text into the band.
 */
package com.dalberen.qinzhou.mine.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * 条形码生成（就诊卡号 -> CODE_128 条码图片）
 */
public class QRCodeUtil {

	/**
	 * @param contents    条码内容
	 * @param width       图片宽
	 * @param height      图片高
	 * @param displayCode 是否在条码下方写出内容
	 * @return 条码图片，内容为空或无法编码时为 null
	 */
	public static Bitmap createBarCode(Context context, String contents, int width, int height, boolean displayCode) {
		// Empty content or a non-positive size gives null before any encoding work.
		if (contents == null || contents.length() == 0 || width <= 0 || height <= 0) {
			return null;
		}
		// With text on, a fifth of the height is kept for it; for height 100 the bars take 80 rows
		// and the text band 20.
		int textSize = displayCode ? height / 5 : 0;
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height - textSize);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels outside the matrix stay white, which fills the text band; any part of the
				// matrix wider than width is cut off by the loop bounds.
				boolean black = y < matrix.getHeight() && x < matrix.getWidth() && matrix.get(x, y);
				pixels[y * width + x] = black ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (displayCode) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			// Text is 80% of the band; with a band of 20 it is 16 px with its baseline at height
			// minus 4, that is y = 96 for height 100.
			paint.setTextSize(textSize * 0.8f);
			paint.setTextAlign(Paint.Align.CENTER);
			new Canvas(bitmap).drawText(contents, width / 2f, height - textSize * 0.2f, paint);
		}
		return bitmap;
	}
}
