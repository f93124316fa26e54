/*
 * Marks one data point, picked by series index and point index, with a circle, a square or a
 * rounded caption box holding text. The chart reads the two IDs to find the point's screen
 * position and calls render with it. Colour and alpha live in one paint, and setBgColor keeps the
 * alpha already set.
 */
package com.dalberen.hospital.weight.view.renderer.info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;

/**
 * 标在某个数据点(序列 dataSeriesID 的第 dataChildID 个)上的批注.
 */
public class AnchorDataPoint {
	private final int mDataSeriesID;
	private final int mDataChildID;
	private final XEnum.AnchorStyle mStyle;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mAnchor = "";

	public AnchorDataPoint(int dataSeriesID, int dataChildID, XEnum.AnchorStyle style) {
		mDataSeriesID = dataSeriesID;
		mDataChildID = dataChildID;
		mStyle = style;
		mPaint.setColor(Color.GRAY);
	}

	public int getDataSeriesID() {
		return mDataSeriesID;
	}

	public int getDataChildID() {
		return mDataChildID;
	}

	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	/** 保留已设的透明度 */
	public void setBgColor(int color) {
		// Paint.setColor replaces alpha with the colour's own, so the earlier alpha is saved and
		// restored. This makes setAlpha and setBgColor work in either order.
		int alpha = mPaint.getAlpha();
		mPaint.setColor(color);
		mPaint.setAlpha(alpha);
	}

	public void setAnchor(String anchor) {
		mAnchor = anchor == null ? "" : anchor;
	}

	/**
	 * Radius is the half-size for CIRCLE and RECT, and also the text size for CAPRECT.
	 */
	public void render(Canvas canvas, float x, float y, float radius) {
		switch (mStyle) {
			case CIRCLE:
				canvas.drawCircle(x, y, radius, mPaint);
				break;
			case RECT:
				canvas.drawRect(x - radius, y - radius, x + radius, y + radius, mPaint);
				break;
			case CAPRECT:
				Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
				// The caption text size equals radius, and the box is sized from that text.
				text.setTextSize(radius);
				text.setColor(Color.WHITE);
				// Half-width is half the text width plus 6 px of padding on each side.
				float w = DrawHelper.getInstance().getTextWidth(text, mAnchor) / 2 + 6;
				// The box spans y - 2.5r to y - r, so it floats above the point without covering
				// it. The baseline at y - 1.4r keeps the text inside the box.
				canvas.drawRoundRect(new RectF(x - w, y - radius * 2.5f, x + w, y - radius), 6, 6, mPaint);
				text.setTextAlign(Paint.Align.CENTER);
				DrawHelper.getInstance().drawText(canvas, text, mAnchor, x, y - radius * 1.4f);
				break;
		}
	}
}
