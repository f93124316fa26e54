/*
 * One line series: a name, values indexed by position (null means a gap), a colour and a drawing
 * style. The colour goes into a PlotLine built at construction. LineChart reads its line, dot and
 * dot-label paints at render time, and setDotStyle forwards to its dot. Label visibility and
 * options control the value text drawn over each dot.
 */
package com.dalberen.hospital.weight.view.chart;

import android.graphics.Paint;

import com.dalberen.hospital.weight.view.renderer.XEnum;
import com.dalberen.hospital.weight.view.renderer.info.LabelOptions;
import com.dalberen.hospital.weight.view.renderer.line.PlotLine;

import java.util.List;

/**
 * 一条折线: 名称、数据(按下标对应类目)、颜色与样式. 数据表按引用保存.
 */
public class LineData {
	private final String mKey;
	private final List<Double> mLinePoint;
	private final int mColor;
	private final PlotLine mPlotLine;
	private final LabelOptions mLabelOptions = new LabelOptions();
	/**
	 * Solid by default; DASH makes LineChart stroke a copy of the paint with an 8-on, 6-off dash.
	 */
	private XEnum.LineStyle mLineStyle = XEnum.LineStyle.SOLID;
	private boolean mLabelVisible;

	public LineData(String key, List<Double> linePoint, int color) {
		mKey = key == null ? "" : key;
		mLinePoint = linePoint;
		mColor = color;
		// The PlotLine owns the paints returned by getLinePaint and getDotLabelPaint, so changes
		// made to those paints show up in the drawing.
		mPlotLine = new PlotLine(color);
	}

	public String getLineKey() {
		return mKey;
	}

	/** 图例与提示里显示的名称 */
	public String getLabel() {
		// Returns the same key as getLineKey.
		return mKey;
	}

	public List<Double> getLinePoint() {
		return mLinePoint;
	}

	public int getLineColor() {
		return mColor;
	}

	public PlotLine getPlotLine() {
		return mPlotLine;
	}

	public Paint getLinePaint() {
		return mPlotLine.getLinePaint();
	}

	public Paint getDotLabelPaint() {
		return mPlotLine.getDotLabelPaint();
	}

	public void setDotStyle(XEnum.DotStyle style) {
		mPlotLine.getPlotDot().setDotStyle(style);
	}

	public void setLineStyle(XEnum.LineStyle style) {
		mLineStyle = style;
	}

	public XEnum.LineStyle getLineStyle() {
		return mLineStyle;
	}

	public void setLabelVisible(boolean visible) {
		mLabelVisible = visible;
	}

	public boolean getLabelVisible() {
		return mLabelVisible;
	}

	public LabelOptions getLabelOptions() {
		return mLabelOptions;
	}
}
