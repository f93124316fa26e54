/*
 * Draws a line chart's point marker at a position with the series' paint: a filled circle, a ring
 * made by a smaller inner circle over it, or nothing.
 */
package com.dalberen.hospital.weight.view.renderer.line;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.renderer.XEnum;

/**
 * 折点: DOT 实心圆, RING 圆环(内圈颜色另设), HIDE 不画.
 */
public class PlotDot {
	private XEnum.DotStyle mStyle = XEnum.DotStyle.DOT;
	/**
	 * Fixed at 8; there is no setter, only getDotRadius.
	 */
	private float mRadius = 8;
	private final Paint mRingInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PlotDot() {
		mRingInnerPaint.setColor(Color.WHITE);
	}

	public void setDotStyle(XEnum.DotStyle style) {
		mStyle = style;
	}

	public float getDotRadius() {
		return mRadius;
	}

	public void setRingInnerColor(int color) {
		mRingInnerPaint.setColor(color);
	}

	public void render(Canvas canvas, Paint paint, float x, float y) {
		if (mStyle == XEnum.DotStyle.HIDE) {
			return;
		}
		canvas.drawCircle(x, y, mRadius, paint);
		if (mStyle == XEnum.DotStyle.RING) {
			// The inner circle is 0.6 of the radius, 4.8 px for the default 8, and is painted over
			// the outer one to leave a ring.
			canvas.drawCircle(x, y, mRadius * 0.6f, mRingInnerPaint);
		}
	}
}
