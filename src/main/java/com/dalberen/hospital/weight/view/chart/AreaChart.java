/*
 * Fills the region under each line with a vertical gradient and moves every value one category to
 * the right, so the first category acts as the origin. pointCount adds that extra slot to the
 * layout, and pointX shifts each value onto it. LineChart.renderSeries collects the drawn points
 * with their value indices, then calls renderArea before stroking the line, so the fill sits
 * underneath. A jump in the indices closes the current fill and starts a new one.
 */
package com.dalberen.hospital.weight.view.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

import com.dalberen.hospital.weight.view.renderer.XEnum;

import java.util.List;

/**
 * 面积图: 第一个类目是原点, 第 i 个值画在第 i+1 个类目上; 折线下方到类目轴之间
 * 填充渐变色, 断开处分段填充.
 */
public class AreaChart extends LineChart {
	private int mAreaAlpha = 100;
	private XEnum.CrurveLineStyle mCurveStyle = XEnum.CrurveLineStyle.BEELINE;
	private XEnum.ChartType mChartType = XEnum.ChartType.AREA;

	public void setAreaAlpha(int alpha) {
		mAreaAlpha = alpha;
	}

	/** 折线样式; BEELINE 为直线相连 */
	public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
		mCurveStyle = style;
	}

	public void setChartType(XEnum.ChartType type) {
		mChartType = type;
	}

	@Override
	protected int pointCount() {
		// One extra slot for the origin: with 5 values the layout divides the width into 6
		// positions.
		return super.pointCount() + 1;
	}

	@Override
	protected float pointX(int i) {
		// Value 0 lands on category 1, and value 4 on category 5.
		return categoryX(i + 1);
	}

	@Override
	protected void renderArea(Canvas canvas, LineData data, List<PointF> points, List<Integer> ids, float bottom) {
		// Plain LineData has no area colours. With no points there is nothing to fill, and
		// returning here also means path is non-null after the loop.
		if (!(data instanceof AreaData) || points.isEmpty()) {
			return;
		}
		AreaData area = (AreaData) data;
		// The gradient runs from the highest drawn point (the smallest y) down to the baseline, so
		// the start colour sits at the peak.
		float top = bottom;
		for (PointF p : points) {
			top = Math.min(top, p.y);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new LinearGradient(0, top, 0, bottom, area.getAreaColor(), area.getAreaEndColor(), Shader.TileMode.CLAMP));
		// Overrides the gradient colours' own alpha, on a 0..255 scale; the default is 100.
		paint.setAlpha(mAreaAlpha);
		Path path = null;
		float lastX = 0;
		for (int k = 0; k < points.size(); k++) {
			PointF p = points.get(k);
			// Indices 2, 3, 5 mean value 4 was skipped. The fill over 2..3 is closed down to the
			// baseline and painted before 5 starts a new one.
			if (path != null && ids.get(k) != ids.get(k - 1) + 1) {
				path.lineTo(lastX, bottom);
				canvas.drawPath(path, paint);
				path = null;
			}
			if (path == null) {
				path = new Path();
				// Each piece starts on the baseline under its first point, so the filled shape has
				// a flat bottom.
				path.moveTo(p.x, bottom);
			}
			path.lineTo(p.x, p.y);
			lastX = p.x;
		}
		// Closes and paints the last open piece.
		path.lineTo(lastX, bottom);
		canvas.drawPath(path, paint);
	}
}
