/*
 * Converts density-independent pixels to screen pixels.
 */
package com.dalberen.hospital.weight.view;

import android.content.Context;

/**
 * 尺寸换算.
 */
public class ViewUtil {
	/** dp 换成像素, 四舍五入 */
	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before truncating rounds the result: at density 1.5, 3 dp gives 4.5 + 0.5 = 5
		// px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
