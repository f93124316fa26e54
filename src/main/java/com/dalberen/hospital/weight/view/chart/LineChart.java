/*
 * Plots line series over category positions. pointCount sizes the layout from the longest series.
 * renderSeries walks each series once: it builds the path, collects the drawn points with their
 * value indices, calls the renderArea hook, strokes the line, then draws dots, optional labels and
 * click records. Subclasses change placement through pointX and pointCount, and the fill through
 * renderArea.
 */
package com.dalberen.hospital.weight.view.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.dalberen.hospital.weight.view.renderer.XEnum;
import com.dalberen.hospital.weight.view.renderer.line.PlotDot;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图: 第 i 个值画在第 i 个点位上; 超出数据轴范围的值不画, 折线在那里断开.
 */
public class LineChart extends XChart {
	/**
	 * The wildcard lets AreaChart pass a list of AreaData.
	 */
	protected List<? extends LineData> mDataSet = new ArrayList<LineData>();

	/** 数据集按引用保存 */
	public void setDataSource(List<? extends LineData> dataSet) {
		mDataSet = dataSet;
	}

	@Override
	protected int pointCount() {
		int n = 0;
		for (LineData d : mDataSet) {
			// A series whose value list is null adds no points.
			n = d.getLinePoint() == null ? n : Math.max(n, d.getLinePoint().size());
		}
		return n;
	}

	@Override
	protected void legend(List<String> keys, List<Integer> colors) {
		for (LineData d : mDataSet) {
			keys.add(d.getLineKey());
			colors.add(d.getLineColor());
		}
	}

	/** 面积图在此填充面积; points 与 ids 为画出的点及其下标 */
	protected void renderArea(Canvas canvas, LineData data, List<PointF> points, List<Integer> ids, float bottom) {
	}

	@Override
	protected void renderSeries(Canvas canvas, float top, float bottom) {
		for (int s = 0; s < mDataSet.size(); s++) {
			LineData data = mDataSet.get(s);
			List<Double> values = data.getLinePoint();
			if (values == null) {
				continue;
			}
			Path path = new Path();
			List<PointF> points = new ArrayList<PointF>();
			List<Integer> ids = new ArrayList<Integer>();
			// Tracks whether the previous value was drawn. A skipped value resets it, so the next
			// drawn value starts with moveTo instead of joining across the gap.
			boolean open = false;
			for (int i = 0; i < values.size(); i++) {
				Double v = values.get(i);
				if (v == null || !mDataAxis.inRange(v)) {
					open = false;
					continue;
				}
				// Values 70, null, 72 give a moveTo at 70, a reset, then a moveTo at 72: two
				// separate pieces with nothing between them.
				float x = pointX(i), y = valueY(v);
				if (open) {
					path.lineTo(x, y);
				} else {
					path.moveTo(x, y);
				}
				open = true;
				points.add(new PointF(x, y));
				ids.add(i);
			}
			// The area is drawn first, so the line and dots paint over it.
			renderArea(canvas, data, points, ids, bottom);
			Paint linePaint = data.getLinePaint();
			if (data.getLineStyle() == XEnum.LineStyle.DASH) {
				// Copies the paint so the 8-on, 6-off dash does not stick to the series' shared
				// paint.
				linePaint = new Paint(linePaint);
				linePaint.setPathEffect(new DashPathEffect(new float[] {8, 6}, 0));
			}
			canvas.drawPath(path, linePaint);
			PlotDot dot = data.getPlotLine().getPlotDot();
			for (int k = 0; k < points.size(); k++) {
				PointF p = points.get(k);
				dot.render(canvas, data.getPlotLine().getDotPaint(), p.x, p.y);
				if (data.getLabelVisible()) {
					// ids maps drawn point k back to its value index; skipped values make k and
					// the index differ.
					Double v = values.get(ids.get(k));
					String text = mItemLabelFormatter == null ? Double.toString(v) : mItemLabelFormatter.doubleFormatter(v);
					// The label goes 4 px above the top of the dot.
					data.getLabelOptions().render(canvas, data.getDotLabelPaint(), text, p.x, p.y - dot.getDotRadius() - 4);
				}
				// The record keeps the value index, not the drawn-point index, so a click reports
				// the position in the data list.
				addRecord(s, ids.get(k), p.x, p.y, dot.getDotRadius());
			}
		}
	}
}
