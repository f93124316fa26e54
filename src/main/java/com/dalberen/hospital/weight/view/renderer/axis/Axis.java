/*
 * Paints and visibility flags common to every axis, read by the subclasses when they render. The
 * defaults are dark grey, an axis stroke of 2 and a label text size of 24.
 */
package com.dalberen.hospital.weight.view.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.renderer.XEnum;

/**
 * 坐标轴共有部分: 轴线、刻度线、刻度标签的画笔与显示开关.
 */
public class Axis {
	protected Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mTickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mTickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected boolean mShow = true;
	protected boolean mShowAxisLine = true;
	protected boolean mShowTickMarks = true;
	protected boolean mShowAxisLabels = true;
	/**
	 * Null means a plain solid line; NO_LINE hides the line through lineVisible.
	 */
	protected XEnum.AxisLineStyle mAxisLineStyle;

	public Axis() {
		mAxisPaint.setColor(Color.DKGRAY);
		mAxisPaint.setStrokeWidth(2);
		mTickMarksPaint.setColor(Color.DKGRAY);
		mTickLabelPaint.setColor(Color.DKGRAY);
		mTickLabelPaint.setTextSize(24);
	}

	public Paint getAxisPaint() {
		return mAxisPaint;
	}

	public Paint getTickLabelPaint() {
		return mTickLabelPaint;
	}

	public Paint getTickMarksPaint() {
		return mTickMarksPaint;
	}

	public void hide() {
		mShow = false;
	}

	public void show() {
		mShow = true;
	}

	public void hideAxisLine() {
		mShowAxisLine = false;
	}

	public void hideTickMarks() {
		mShowTickMarks = false;
	}

	public void showAxisLabels() {
		mShowAxisLabels = true;
	}

	public void setAxisLineStyle(XEnum.AxisLineStyle style) {
		mAxisLineStyle = style;
	}

	/** 轴线是否要画 */
	protected boolean lineVisible() {
		// Drawn only when the axis is shown, its line is not hidden and its style is not NO_LINE;
		// a null style counts as visible.
		return mShow && mShowAxisLine && mAxisLineStyle != XEnum.AxisLineStyle.NO_LINE;
	}
}
