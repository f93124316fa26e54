/*
 * Holds an outline paint and a fill paint and draws a rectangle with either, both or neither,
 * optionally with rounded corners. Chart frames, label boxes and tool tips use it and tune the
 * paints through the getters.
 */
package com.dalberen.hospital.weight.view.renderer.info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 边框: 线画笔和背景画笔; 用于图表外框、点标签框和提示框.
 */
public class Border {
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Border() {
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(Color.GRAY);
		mBackgroundPaint.setColor(Color.WHITE);
	}

	public Paint getLinePaint() {
		return mLinePaint;
	}

	public Paint getBackgroundPaint() {
		return mBackgroundPaint;
	}

	public void setBorderLineColor(int color) {
		mLinePaint.setColor(color);
	}

	/** round: 圆角矩形 */
	public void render(Canvas canvas, RectF rect, boolean round, boolean background, boolean line) {
		// The corner radius is a quarter of the shorter side, so a 40 by 100 box gets 10 px
		// corners. A radius of 0 gives a plain rectangle.
		float r = round ? Math.min(rect.height(), rect.width()) / 4 : 0;
		// The fill is drawn before the outline so the outline stays visible on top.
		if (background) {
			canvas.drawRoundRect(rect, r, r, mBackgroundPaint);
		}
		if (line) {
			canvas.drawRoundRect(rect, r, r, mLinePaint);
		}
	}
}
