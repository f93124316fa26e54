/*
 * Draws a one-row legend at the plot's top edge, with a colour square and the series name for each
 * series. Widths are measured first so the row can be aligned left, centred or right between left
 * and right, and an optional outline box is drawn around it. Series with empty names take no
 * space.
 */
package com.dalberen.hospital.weight.view.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;

import java.util.List;

/**
 * 图例: 每个序列一个色块加名称, 画在绘图区上沿.
 */
public class PlotLegend {
	private boolean mShow = true;
	private boolean mShowBox = true;
	private XEnum.HorizontalAlign mAlign = XEnum.HorizontalAlign.LEFT;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PlotLegend() {
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(24);
		mBoxPaint.setStyle(Paint.Style.STROKE);
		mBoxPaint.setColor(Color.LTGRAY);
	}

	public void setHorizontalAlign(XEnum.HorizontalAlign align) {
		mAlign = align;
	}

	public Paint getPaint() {
		return mPaint;
	}

	public void show() {
		mShow = true;
	}

	public void hide() {
		mShow = false;
	}

	public void hideBox() {
		mShowBox = false;
	}

	public boolean isShow() {
		return mShow;
	}

	/** keys 与 colors 一一对应, 名称为空的序列不列出 */
	public void render(Canvas canvas, float left, float right, float top, List<String> keys, List<Integer> colors) {
		if (!mShow) {
			return;
		}
		DrawHelper dh = DrawHelper.getInstance();
		float h = dh.getPaintFontHeight(mPaint);
		float total = 0;
		for (String k : keys) {
			// Each named entry takes h (the square plus a gap) plus its text width plus h / 2 of
			// spacing. These widths match the x advances in the drawing loop below.
			total += k.isEmpty() ? 0 : h + dh.getTextWidth(mPaint, k) + h / 2;
		}
		// When every name is empty, neither the box nor the squares are drawn.
		if (total == 0) {
			return;
		}
		float x = mAlign == XEnum.HorizontalAlign.RIGHT ? right - total
				: mAlign == XEnum.HorizontalAlign.CENTER ? (left + right - total) / 2 : left;
		float y = top + h;
		if (mShowBox) {
			// The box starts h / 4 left of the first square and runs from h / 8 below top to h / 4
			// below the baseline.
			canvas.drawRect(x - h / 4, top + h / 8, x + total, y + h / 4, mBoxPaint);
		}
		Paint block = new Paint(Paint.ANTI_ALIAS_FLAG);
		// This sets the shared legend paint, so the alignment stays LEFT after render returns.
		mPaint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < keys.size(); i++) {
			String k = keys.get(i);
			if (k.isEmpty()) {
				continue;
			}
			// colors must have at least as many entries as keys; it is indexed by the same i.
			block.setColor(colors.get(i));
			// The colour square is 0.7h on a side and sits on the text baseline.
			canvas.drawRect(x, y - h * 0.7f, x + h * 0.7f, y, block);
			x += h;
			canvas.drawText(k, x, y - h / 8, mPaint);
			x += dh.getTextWidth(mPaint, k) + h / 2;
		}
	}
}
