/*
 * One area series: LineData plus two gradient colours that AreaChart.renderArea reads. areaColor
 * sits at the highest point and areaEndColor at the baseline.
 */
package com.dalberen.hospital.weight.view.chart;

import java.util.List;

/**
 * 面积图的一条线: 线色, 以及面积自上而下由 areaColor 渐变到 areaEndColor.
 */
public class AreaData extends LineData {
	private final int mAreaColor;
	private final int mAreaEndColor;

	public AreaData(String key, List<Double> dataSeries, int lineColor, int areaColor, int areaEndColor) {
		super(key, dataSeries, lineColor);
		mAreaColor = areaColor;
		mAreaEndColor = areaEndColor;
	}

	public int getAreaColor() {
		return mAreaColor;
	}

	public int getAreaEndColor() {
		return mAreaEndColor;
	}
}
