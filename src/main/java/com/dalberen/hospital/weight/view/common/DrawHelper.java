/*
 * Shared singleton of stateless text-metric and drawing helpers, used by axes, labels and custom
 * lines.
 */
package com.dalberen.hospital.weight.view.common;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalberen.hospital.weight.view.renderer.XEnum;

/**
 * 文字与线条的绘制辅助.
 */
public class DrawHelper {
	private static final DrawHelper INSTANCE = new DrawHelper();

	public static DrawHelper getInstance() {
		return INSTANCE;
	}

	/** 字体行高(像素) */
	public float getPaintFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the full height, rounded up: ascent -22.3
		// and descent 5.9 give 29.
		return (float) Math.ceil(fm.descent - fm.ascent);
	}

	public float getTextWidth(Paint paint, String text) {
		// A null text counts as width 0.
		return text == null ? 0 : paint.measureText(text);
	}

	/** 以 y 为基线绘制文字, 空文字不画 */
	public void drawText(Canvas canvas, Paint paint, String text, float x, float y) {
		// Null and empty texts are skipped.
		if (text != null && text.length() > 0) {
			canvas.drawText(text, x, y, paint);
		}
	}

	/** 按线型画线: DASH 为虚线, 其余为实线 */
	public void drawLine(Canvas canvas, Paint paint, XEnum.LineStyle style, float x1, float y1, float x2, float y2) {
		if (style == XEnum.LineStyle.DASH) {
			// A copy, so the stroke style and the 8-on, 6-off dash do not stick to the caller's
			// paint.
			Paint p = new Paint(paint);
			p.setStyle(Paint.Style.STROKE);
			p.setPathEffect(new DashPathEffect(new float[] {8, 6}, 0));
			Path path = new Path();
			path.moveTo(x1, y1);
			path.lineTo(x2, y2);
			canvas.drawPath(path, p);
		} else {
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
	}
}
