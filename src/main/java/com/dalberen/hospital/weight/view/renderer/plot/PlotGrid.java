/*
 * Draws a plot's background grid: horizontal lines at y positions from the value axis and vertical
 * lines at x positions from the categories. Each direction is off until its show method is called
 * and has its own paint and dash style. Flags can drop the first horizontal line, the last
 * horizontal line or the first vertical line, which often lie on an axis.
 */
package com.dalberen.hospital.weight.view.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;

import java.util.List;

/**
 * 背景网格: 数据轴刻度处的水平线, 类目处的垂直线.
 */
public class PlotGrid {
	private boolean mShowHorizontal, mShowVertical;
	/**
	 * By default the first lines in both directions are drawn and the last horizontal line is not.
	 */
	private boolean mFirstHorizontal = true, mLastHorizontal, mFirstVertical = true;
	private final Paint mHorizontalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mVerticalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private XEnum.LineStyle mHorizontalStyle = XEnum.LineStyle.SOLID;
	private XEnum.LineStyle mVerticalStyle = XEnum.LineStyle.SOLID;
	/**
	 * Stored for callers through getAxisStep; the render methods here draw every x they are given.
	 */
	private int mAxisStep = 1;

	public PlotGrid() {
		mHorizontalPaint.setColor(Color.rgb(180, 180, 180));
		mVerticalPaint.setColor(Color.rgb(180, 180, 180));
	}

	public void showHorizontalLines() {
		mShowHorizontal = true;
	}

	public void showVerticalLines() {
		mShowVertical = true;
	}

	public void setFirstHorizontalLine(boolean show) {
		mFirstHorizontal = show;
	}

	public void setShowHorizontalLastLine(boolean show) {
		mLastHorizontal = show;
	}

	public void setFirstVerticalLine(boolean show) {
		mFirstVertical = show;
	}

	public Paint getHorizontalLinePaint() {
		return mHorizontalPaint;
	}

	public Paint getVerticalLinePaint() {
		return mVerticalPaint;
	}

	public void setHorizontalLineStyle(XEnum.LineStyle style) {
		mHorizontalStyle = style;
	}

	public void setVerticalLineStyle(XEnum.LineStyle style) {
		mVerticalStyle = style;
	}

	/** 每隔几个点位画一条垂直线 */
	public void setAxisStep(int step) {
		// Values below 1 become 1, so the step is never zero or negative.
		mAxisStep = Math.max(1, step);
	}

	public int getAxisStep() {
		return mAxisStep;
	}

	/** ys: 各刻度的 y, 由下(最小值)到上(最大值) */
	public void renderHorizontal(Canvas canvas, float left, float right, List<Float> ys) {
		if (!mShowHorizontal) {
			return;
		}
		for (int i = 0; i < ys.size(); i++) {
			// The i > 0 check keeps a single line from being dropped by the last-line rule when it
			// is also the first. With 5 ys and defaults, indices 0 to 3 are drawn.
			if ((i == 0 && !mFirstHorizontal) || (i == ys.size() - 1 && i > 0 && !mLastHorizontal)) {
				continue;
			}
			DrawHelper.getInstance().drawLine(canvas, mHorizontalPaint, mHorizontalStyle, left, ys.get(i), right, ys.get(i));
		}
	}

	public void renderVertical(Canvas canvas, float top, float bottom, List<Float> xs) {
		if (!mShowVertical) {
			return;
		}
		// Skipping the first vertical line starts the loop at 1.
		for (int i = mFirstVertical ? 0 : 1; i < xs.size(); i++) {
			DrawHelper.getInstance().drawLine(canvas, mVerticalPaint, mVerticalStyle, xs.get(i), top, xs.get(i), bottom);
		}
	}
}
