/*
 * Draws a data-point label centred on x just above y, either as bare text or inside a rounded,
 * filled and outlined Border box. The caller's paint is copied, so its settings are left
 * unchanged.
 */
package com.dalberen.hospital.weight.view.renderer.info;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;

/**
 * 数据点标签的样式: TEXT 只画文字, 否则文字外加框.
 */
public class LabelOptions {
	private XEnum.LabelBoxStyle mBoxStyle;
	private final Border mBox = new Border();

	public void setLabelBoxStyle(XEnum.LabelBoxStyle style) {
		mBoxStyle = style;
	}

	public Border getBox() {
		return mBox;
	}

	/** 文字底边位于 y 之上, 水平居中于 x */
	public void render(Canvas canvas, Paint paint, String text, float x, float y) {
		DrawHelper dh = DrawHelper.getInstance();
		// Copying the paint keeps the caller's text alignment intact while this label uses CENTER.
		Paint p = new Paint(paint);
		p.setTextAlign(Paint.Align.CENTER);
		float h = dh.getPaintFontHeight(p);
		// The baseline is a quarter of the font height above y, leaving room for descenders inside
		// the box.
		float baseline = y - h / 4;
		// Any style other than TEXT, including an unset (null) style, draws the box.
		if (mBoxStyle != XEnum.LabelBoxStyle.TEXT) {
			float w = dh.getTextWidth(p, text) / 2 + 6;
			// The box is the text width plus 6 px each side, from one font height plus 2 px above
			// y to 2 px below it.
			mBox.render(canvas, new RectF(x - w, y - h - 2, x + w, y + 2), true, true, true);
		}
		dh.drawText(canvas, p, text, x, baseline);
	}
}
