/*
 * One bar series: a name, values indexed by category, and a colour that BarChart uses for both
 * bars and legend. A null name becomes empty, so legend keys are never null, and a null value
 * leaves a gap.
 */
package com.dalberen.hospital.weight.view.chart;

import java.util.List;

/**
 * 一组柱: 名称、数据(按下标对应类目)、颜色. 数据表按引用保存.
 */
public class BarData {
	private final String mKey;
	private final List<Double> mDataSet;
	private final int mColor;

	public BarData(String key, List<Double> dataSet, int color) {
		mKey = key == null ? "" : key;
		mDataSet = dataSet;
		mColor = color;
	}

	public String getKey() {
		return mKey;
	}

	public List<Double> getDataSet() {
		return mDataSet;
	}

	public int getColor() {
		return mColor;
	}
}
