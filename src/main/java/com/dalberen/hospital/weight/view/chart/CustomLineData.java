/*
 * A horizontal reference line at a data value, with its label. BarChart draws it after the bars
 * across the whole category width and skips it when the value is null or outside the data axis.
 * The line and the label share the colour given here, and the label paint is exposed for further
 * styling.
 */
package com.dalberen.hospital.weight.view.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;

/**
 * 画在某个数据值处的水平分界线, 带文字标签.
 */
public class CustomLineData {
	private final String mLabel;
	private final Double mValue;
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private XEnum.DotStyle mCap = XEnum.DotStyle.DOT;
	private Paint.Align mLabelAlign = Paint.Align.LEFT;

	public CustomLineData(String label, Double value, int color, int lineWidth) {
		mLabel = label == null ? "" : label;
		mValue = value;
		mLinePaint.setColor(color);
		mLinePaint.setStrokeWidth(lineWidth);
		mLabelPaint.setColor(color);
		// Fixed default text size of 22; change it through getLineLabelPaint.
		mLabelPaint.setTextSize(22);
	}

	public Double getValue() {
		return mValue;
	}

	/** 线两端的端点样式, HIDE 不画 */
	public void setCustomLineCap(XEnum.DotStyle cap) {
		mCap = cap;
	}

	public void setLabelHorizontalPostion(Paint.Align align) {
		mLabelAlign = align;
	}

	public Paint getLineLabelPaint() {
		return mLabelPaint;
	}

	public void render(Canvas canvas, float left, float right, float y) {
		canvas.drawLine(left, y, right, y, mLinePaint);
		if (mCap != XEnum.DotStyle.HIDE) {
			// The cap radius is the stroke width plus 2: a width of 3 gives circles of radius 5 at
			// both ends.
			float r = mLinePaint.getStrokeWidth() + 2;
			canvas.drawCircle(left, y, r, mLinePaint);
			canvas.drawCircle(right, y, r, mLinePaint);
		}
		// Set on each render so the paint's anchor matches the x chosen below.
		mLabelPaint.setTextAlign(mLabelAlign);
		// RIGHT anchors the text at the right end and CENTER at the midpoint; anything else
		// anchors it at the left end.
		float x = mLabelAlign == Paint.Align.RIGHT ? right : mLabelAlign == Paint.Align.CENTER ? (left + right) / 2 : left;
		// The baseline is 6 px above the line, so the text sits over it.
		DrawHelper.getInstance().drawText(canvas, mLabelPaint, mLabel, x, y - 6);
	}
}
