/*
 * Draws one bar as a filled rectangle, optionally shaded top to bottom, with an optional text
 * label centred above it. Callers choose the gradient and label visibility once, then call render
 * for each bar with its colour and bounds.
 */
package com.dalberen.hospital.weight.view.renderer.bar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;

/**
 * 柱形: 填充(可纵向渐变)与柱顶标签.
 */
public class Bar {
	/**
	 * Only VERTICAL has an effect; null or any other value gives a flat fill.
	 */
	private XEnum.Direction mGradient;
	private boolean mItemLabelVisible;
	private final Paint mItemLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Bar() {
		mItemLabelPaint.setColor(Color.DKGRAY);
		mItemLabelPaint.setTextSize(18);
		mItemLabelPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setGradientDirection(XEnum.Direction direction) {
		mGradient = direction;
	}

	public void setItemLabelVisible(boolean visible) {
		mItemLabelVisible = visible;
	}

	public Paint getItemLabelPaint() {
		return mItemLabelPaint;
	}

	/** 纵向渐变时由柱色渐到浅色 */
	public void render(Canvas canvas, int color, float left, float top, float right, float bottom, String label) {
		// A fresh paint per call lets each bar carry its own colour and shader without affecting
		// the next bar.
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		// The gradient needs a positive height; a zero-height or inverted bar gets a flat fill.
		if (mGradient == XEnum.Direction.VERTICAL && bottom > top) {
			// The light end is halfway to white on each channel, with alpha kept. A red of 200
			// becomes (200 + 255) / 2 = 227.
			int light = Color.argb(Color.alpha(color), (Color.red(color) + 255) / 2,
					(Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2);
			p.setShader(new LinearGradient(0, top, 0, bottom, color, light, Shader.TileMode.CLAMP));
		}
		canvas.drawRect(left, top, right, bottom, p);
		if (mItemLabelVisible && label != null) {
			// The label's baseline is 4 px above the bar's top, centred on the bar.
			DrawHelper.getInstance().drawText(canvas, mItemLabelPaint, label, (left + right) / 2, top - 4);
		}
	}
}
