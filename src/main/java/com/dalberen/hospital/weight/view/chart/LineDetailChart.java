/*
 * Places values at fixed sub-steps between categories instead of one per category. pointCount
 * returns 0, so only the category count sizes the slots. Vertical grid lines follow the sub-step
 * positions rather than the categories.
 */
package com.dalberen.hospital.weight.view.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * 细分折线图: 相邻两个类目之间有 categoryAxis 步数个点位, 第 i 个值画在第 i 个点位上
 * (如胎心曲线每 20 秒一个标签, 每 4 秒一个点).
 */
public class LineDetailChart extends LineChart {

	@Override
	protected int pointCount() {
		return 0;
	}

	@Override
	protected float pointX(int i) {
		// With a slot of 120 and 5 steps, point i is 24·i right of the first category, so point 5
		// lands on category 1.
		return categoryX(0) + i * getSlot() / mCategoryAxis.getAxisSteps();
	}

	/** 每隔网格步长个点位一条垂直线 */
	@Override
	protected List<Float> gridXs(float right) {
		List<Float> xs = new ArrayList<Float>();
		// Keeps adding lines while they are inside the content width, so the grid can reach past
		// the last value.
		for (int i = 0; pointX(i) <= right; i += getPlotGrid().getAxisStep()) {
			xs.add(pointX(i));
		}
		return xs;
	}
}
