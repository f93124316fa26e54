/*
 * Builds and draws a multi-line pop-up. setCurrentXY starts a new tip at a point and clears the
 * old lines, then addToolTip appends lines with their own paints, and render sizes a box to fit
 * them. The box's bottom sits 4 px above the point, and the text is left-aligned inside it.
 * Calling addToolTip before setCurrentXY adds to the previous tip.
 */
package com.dalberen.hospital.weight.view.renderer.info;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击后的提示框: 一行或多行文字, 底边在当前位置之上.
 */
public class ToolTip {
	/**
	 * mTexts and mPaints are parallel lists kept the same length by addToolTip; index i of each is
	 * one line.
	 */
	private final List<String> mTexts = new ArrayList<String>();
	private final List<Paint> mPaints = new ArrayList<Paint>();
	private final Border mBorder = new Border();
	private boolean mShowBorder = true, mShowBackground = true;
	private XEnum.DyInfoStyle mStyle;
	private Paint.Align mAlign = Paint.Align.LEFT;
	private float mX, mY;

	/** 新位置开始一个新的提示 */
	public void setCurrentXY(float x, float y) {
		mX = x;
		mY = y;
		mTexts.clear();
		mPaints.clear();
	}

	public void addToolTip(String text, Paint paint) {
		mTexts.add(text);
		mPaints.add(paint);
	}

	public void hideBorder() {
		mShowBorder = false;
	}

	public void hideBackground() {
		mShowBackground = false;
	}

	public Paint getBorderPaint() {
		return mBorder.getLinePaint();
	}

	public void setStyle(XEnum.DyInfoStyle style) {
		mStyle = style;
	}

	public void setAlign(Paint.Align align) {
		mAlign = align;
	}

	public void render(Canvas canvas) {
		if (mTexts.isEmpty()) {
			return;
		}
		DrawHelper dh = DrawHelper.getInstance();
		float width = 0, height = 0;
		for (int i = 0; i < mTexts.size(); i++) {
			width = Math.max(width, dh.getTextWidth(mPaints.get(i), mTexts.get(i)));
			height += dh.getPaintFontHeight(mPaints.get(i));
		}
		// The horizontal alignment places the text block relative to the point: CENTER straddles
		// it, RIGHT ends at it, and LEFT starts at it.
		float left = mAlign == Paint.Align.CENTER ? mX - width / 2 : mAlign == Paint.Align.RIGHT ? mX - width : mX;
		// 6 px of side padding and 8 px above the text; the box's bottom is 4 px above the point.
		RectF rect = new RectF(left - 6, mY - height - 12, left + width + 6, mY - 4);
		// Only the CAPRECT style rounds the corners.
		mBorder.render(canvas, rect, mStyle == XEnum.DyInfoStyle.CAPRECT, mShowBackground, mShowBorder);
		float y = rect.top + 4;
		for (int i = 0; i < mTexts.size(); i++) {
			Paint p = new Paint(mPaints.get(i));
			p.setTextAlign(Paint.Align.LEFT);
			y += dh.getPaintFontHeight(p);
			// Each line's baseline is its cumulative bottom minus its descent, so mixed font sizes
			// stack without overlapping.
			dh.drawText(canvas, p, mTexts.get(i), left, y - p.getFontMetrics().descent);
		}
	}
}
