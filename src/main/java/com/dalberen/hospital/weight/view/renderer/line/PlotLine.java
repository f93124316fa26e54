/*
 * Groups the paints for one line series: the stroke for the line, the fill for its points, the
 * text for point labels, and the point marker. The constructor gives all three paints the series
 * colour; callers adjust them through the getters.
 */
package com.dalberen.hospital.weight.view.renderer.line;

import android.graphics.Paint;

/**
 * 一条折线的线、折点和折点标签画笔.
 */
public class PlotLine {
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PlotDot mPlotDot = new PlotDot();

	/**
	 * The line is a 3 px stroke and the labels use 20 px text; everything takes the one series
	 * colour.
	 */
	public PlotLine(int color) {
		mLinePaint.setColor(color);
		mLinePaint.setStrokeWidth(3);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mDotPaint.setColor(color);
		mLabelPaint.setColor(color);
		mLabelPaint.setTextSize(20);
	}

	public Paint getLinePaint() {
		return mLinePaint;
	}

	public Paint getDotPaint() {
		return mDotPaint;
	}

	public Paint getDotLabelPaint() {
		return mLabelPaint;
	}

	public PlotDot getPlotDot() {
		return mPlotDot;
	}
}
