/*
 * Draws bars grouped per category. XChart.render sizes the slots from pointCount, then calls
 * renderSeries inside the clipped and panned plot area. Each bar is drawn through the shared Bar
 * renderer and recorded for click lookup, and it gets any anchor whose series and child index
 * match. Custom horizontal lines are drawn last, across the whole content width.
 */
package com.dalberen.hospital.weight.view.chart;

import android.graphics.Canvas;

import com.dalberen.hospital.weight.view.renderer.XEnum;
import com.dalberen.hospital.weight.view.renderer.bar.Bar;
import com.dalberen.hospital.weight.view.renderer.info.AnchorDataPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直柱形图: 每个类目一个格子, 各序列的柱并排居中; 柱从 axisMin 画到值.
 */
public class BarChart extends XChart {
	private List<BarData> mDataSet = new ArrayList<BarData>();
	private final Bar mBar = new Bar();
	private XEnum.Direction mDirection = XEnum.Direction.VERTICAL;
	/**
	 * Set by hideBarEqualAxisMin. Only a value exactly equal to axisMin is skipped.
	 */
	private boolean mHideEqualMin;
	private List<AnchorDataPoint> mAnchors = new ArrayList<AnchorDataPoint>();
	private List<CustomLineData> mCustomLines = new ArrayList<CustomLineData>();

	/** 数据集按引用保存 */
	public void setDataSource(List<BarData> dataSet) {
		mDataSet = dataSet;
	}

	public Bar getBar() {
		return mBar;
	}

	public void setChartDirection(XEnum.Direction direction) {
		mDirection = direction;
	}

	/** 值等于 axisMin 的柱不画 */
	public void hideBarEqualAxisMin() {
		mHideEqualMin = true;
	}

	public void setAnchorDataPoint(List<AnchorDataPoint> anchors) {
		mAnchors = anchors;
	}

	public void setCustomLines(List<CustomLineData> lines) {
		mCustomLines = lines;
	}

	@Override
	protected int pointCount() {
		// The longest series decides the slot count. With no data this is 0, and XChart falls back
		// to the category count or 1.
		int n = 0;
		for (BarData d : mDataSet) {
			n = Math.max(n, d.getDataSet().size());
		}
		return n;
	}

	@Override
	protected void legend(List<String> keys, List<Integer> colors) {
		for (BarData d : mDataSet) {
			keys.add(d.getKey());
			colors.add(d.getColor());
		}
	}

	@Override
	protected void renderSeries(Canvas canvas, float top, float bottom) {
		if (mDataSet.isEmpty()) {
			return;
		}
		double min = mDataAxis.getAxisMin();
		// All series together fill 60% of a slot: with a slot of 100 and 3 series, each bar is 20
		// wide.
		float barWidth = getSlot() * 0.6f / mDataSet.size();
		// Bars grow from axisMin's y, so a value below axisMin is clamped to it and gets zero
		// height.
		float base = valueY(min);
		for (int s = 0; s < mDataSet.size(); s++) {
			BarData data = mDataSet.get(s);
			for (int i = 0; i < data.getDataSet().size(); i++) {
				Double v = data.getDataSet().get(i);
				// Null values leave an empty place in the group. The comparison unboxes v and
				// matches axisMin exactly.
				if (v == null || (mHideEqualMin && v == min)) {
					continue;
				}
				// The group starts 30% of a slot left of the category centre. With centre 250,
				// slot 100 and bar 20, series 0, 1 and 2 start at 220, 240 and 260, filling
				// 220..280.
				float left = categoryX(i) - getSlot() * 0.3f + s * barWidth;
				// The top is clamped into the axis range so a bar never leaves the plot, while the
				// label still shows the unclamped value.
				float y = valueY(Math.max(min, Math.min(v, mDataAxis.getAxisMax())));
				String label = mItemLabelFormatter == null ? Double.toString(v) : mItemLabelFormatter.doubleFormatter(v);
				mBar.render(canvas, data.getColor(), left, y, left + barWidth, base, label);
				// The click target is centred on the bar top, with half the bar width as its
				// radius.
				addRecord(s, i, left + barWidth / 2, y, barWidth / 2);
				for (AnchorDataPoint a : mAnchors) {
					if (a.getDataSeriesID() == s && a.getDataChildID() == i) {
						// The anchor size is at least 8, so narrow bars still get a visible
						// anchor.
						a.render(canvas, left + barWidth / 2, y, Math.max(barWidth / 2, 8));
					}
				}
			}
		}
		// Lines run from the left edge of the first slot to the right edge of the last one. In the
		// centred layout this equals the full content width.
		float left = categoryX(0) - getSlot() / 2;
		float right = categoryX(Math.max(mCategories.size(), pointCount()) - 1) + getSlot() / 2;
		for (CustomLineData line : mCustomLines) {
			// Null values and values outside the data axis are not drawn.
			if (line.getValue() != null && mDataAxis.inRange(line.getValue())) {
				line.render(canvas, left, right, valueY(line.getValue()));
			}
		}
	}
}
