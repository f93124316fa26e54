/*
 * Draws a gauge's inner scale as an arc of ticks spread evenly between startAngle and startAngle +
 * totalAngle, with one tick per entry in the label list. The entry's text chooses what is drawn:
 * "nil" leaves a gap, an empty string draws a half-length tick, and any other text draws a full
 * tick plus a label inside it. Angles are in degrees, measured as Canvas arcs are.
 */
package com.dalberen.hospital.weight.view.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalberen.hospital.weight.view.common.DrawHelper;

import java.util.List;

/**
 * 仪表盘内侧刻度轴. 标签 "nil" 不画; "" 画短刻度; 其余画长刻度加标签.
 */
public class RoundAxis extends Axis {
	private final float mRadiusPercentage;
	private final List<String> mLabels;
	/**
	 * Set through setDetailModeSteps; render does not read it.
	 */
	private int mDetailModeSteps;

	/** first: 共用画笔的已有刻度轴, 没有为 null */
	public RoundAxis(float radiusPercentage, List<String> labels, RoundAxis first) {
		mRadiusPercentage = radiusPercentage;
		mLabels = labels;
		mTickLabelPaint.setTextAlign(Paint.Align.CENTER);
		if (first != null) {
			mAxisPaint = first.mAxisPaint;
			mTickLabelPaint = first.mTickLabelPaint;
			mTickMarksPaint = first.mTickMarksPaint;
		}
	}

	/** 两个长刻度之间的短刻度数 */
	public void setDetailModeSteps(int steps) {
		mDetailModeSteps = steps;
	}

	public void render(Canvas canvas, float cx, float cy, float radius, float startAngle, float totalAngle) {
		// An empty label list leaves nothing to place, and it would make the angle division below
		// meaningless.
		if (!mShow || mLabels.isEmpty()) {
			return;
		}
		float r = radius * mRadiusPercentage;
		if (mShowAxisLine) {
			mAxisPaint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), startAngle, totalAngle, false, mAxisPaint);
		}
		int n = mLabels.size();
		float longTick = r * 0.12f;
		for (int i = 0; i < n; i++) {
			String label = mLabels.get(i);
			if ("nil".equals(label)) {
				continue;
			}
			// Ticks are spaced over n - 1 gaps so the first and last sit at the two ends. With
			// start 135, total 270 and n = 4, the ticks fall at 135, 225, 315 and 405 degrees. A
			// single label stays at the start, which avoids dividing by zero.
			double a = Math.toRadians(startAngle + (n == 1 ? 0 : totalAngle * i / (n - 1)));
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			float len = label.isEmpty() ? longTick / 2 : longTick;
			canvas.drawLine(cx + cos * r, cy + sin * r, cx + cos * (r - len), cy + sin * (r - len), mTickMarksPaint);
			if (!label.isEmpty() && mShowAxisLabels) {
				// Labels sit one font height further in than a full tick, on the same ray.
				float lr = r - longTick - DrawHelper.getInstance().getPaintFontHeight(mTickLabelPaint);
				DrawHelper.getInstance().drawText(canvas, mTickLabelPaint, label, cx + cos * lr, cy + sin * lr);
			}
		}
	}
}
