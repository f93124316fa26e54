/*
 * Holds the plot rectangle's edges, an extra scrollable width and an optional background fill. The
 * chart sets the edges during layout and then reads them to place axes, grid and data. render only
 * fills the background and draws nothing when it is off.
 */
package com.dalberen.hospital.weight.view.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 绘图区: 可见范围 left..right, top..bottom; extWidth 为可左右平移的额外宽度.
 */
public class PlotAreaRender {
	private float mLeft, mTop, mRight, mBottom;
	/**
	 * Clamped to zero or more by extWidth; it is not included in getWidth.
	 */
	private float mExtWidth;
	private boolean mApplyBackground;
	private final Paint mBackgroundPaint = new Paint();

	public float getLeft() {
		return mLeft;
	}

	public void setLeft(float left) {
		mLeft = left;
	}

	public float getTop() {
		return mTop;
	}

	public void setTop(float top) {
		mTop = top;
	}

	public float getRight() {
		return mRight;
	}

	public float getBottom() {
		return mBottom;
	}

	public void setRightBottom(float right, float bottom) {
		mRight = right;
		mBottom = bottom;
	}

	/** 可见宽度 */
	public float getWidth() {
		// Negative when right is left of left, so it is clamped to 0.
		return Math.max(0, mRight - mLeft);
	}

	public void extWidth(float width) {
		mExtWidth = Math.max(0, width);
	}

	public float getExtWidth() {
		return mExtWidth;
	}

	/**
	 * The colour is stored even when apply is false, so the fill can be enabled later without
	 * setting the colour again.
	 */
	public void setBackgroundColor(boolean apply, int color) {
		mApplyBackground = apply;
		mBackgroundPaint.setColor(color);
	}

	public void render(Canvas canvas) {
		if (mApplyBackground) {
			canvas.drawRect(mLeft, mTop, mRight, mBottom, mBackgroundPaint);
		}
	}
}
