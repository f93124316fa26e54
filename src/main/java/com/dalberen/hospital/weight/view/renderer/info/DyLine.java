/*
 * Draws a cursor line through the last position passed to setCurrentXY, either vertical across the
 * plot's height or horizontal across its width. The position is kept between calls, so a touch
 * handler sets it and the next render draws it. The dash style is passed to DrawHelper.
 */
package com.dalberen.hospital.weight.view.renderer.info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;

/**
 * 随点击移动的十字线: 竖线(Vertical)或横线(Horizontal).
 */
public class DyLine {
	private XEnum.DyLineStyle mStyle = XEnum.DyLineStyle.Vertical;
	private XEnum.LineStyle mDrawStyle = XEnum.LineStyle.SOLID;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mX, mY;
	/**
	 * False until setCurrentXY is first called, so nothing is drawn before the first touch.
	 */
	private boolean mHasPosition;

	public DyLine() {
		mPaint.setColor(Color.rgb(215, 10, 10));
		mPaint.setStrokeWidth(2);
	}

	public void setDyLineStyle(XEnum.DyLineStyle style) {
		mStyle = style;
	}

	public void setLineDrawStyle(XEnum.LineStyle style) {
		mDrawStyle = style;
	}

	public void setCurrentXY(float x, float y) {
		mX = x;
		mY = y;
		mHasPosition = true;
	}

	public void render(Canvas canvas, float left, float top, float right, float bottom) {
		// Positions outside the passed plot bounds, edges included as inside, draw nothing rather
		// than a line off the plot.
		if (!mHasPosition || mX < left || mX > right || mY < top || mY > bottom) {
			return;
		}
		if (mStyle == XEnum.DyLineStyle.Vertical) {
			DrawHelper.getInstance().drawLine(canvas, mPaint, mDrawStyle, mX, top, mX, bottom);
		} else {
			DrawHelper.getInstance().drawLine(canvas, mPaint, mDrawStyle, left, mY, right, mY);
		}
	}
}
