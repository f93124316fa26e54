/*
 * Bar chart view of daily deep and light sleep minutes, drawn by a BarChart with the value axis
 * labelled in hours. The constructor wires the two series to mDeep and mShallow and the categories
 * to chartLabels. The data setters later only refill those same lists, resize the value axis to
 * the largest value and redraw. setDataSet fits every bar into the visible width with panning off.
 * setDataSetMonth shows seven days at a time and widens the plot area, so the rest can be dragged
 * into view through ChartView.
 */
package com.dalberen.hospital.weight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.dalberen.hospital.weight.R;
import com.dalberen.hospital.weight.view.chart.BarChart;
import com.dalberen.hospital.weight.view.chart.BarData;
import com.dalberen.hospital.weight.view.common.IFormatterTextCallBack;
import com.dalberen.hospital.weight.view.renderer.XEnum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 手环睡眠柱图: 每天深睡、浅睡(分钟)两根柱, 数据轴按小时标注.
 */
public class WristStrapSleepBarView extends ChartView {
	private String TAG = "WristStrapSleepBarView";
	private BarChart chart = new BarChart();
	private List<String> chartLabels = new ArrayList<String>();
	private List<BarData> chartData = new ArrayList<BarData>();
	private List<Double> mDeep = new ArrayList<Double>();
	private List<Double> mShallow = new ArrayList<Double>();
	private int colorDeep = Color.rgb(92, 117, 245);
	private int colorShallow = Color.rgb(160, 200, 250);
	private int colorAxes = Color.rgb(143, 143, 143);

	public WristStrapSleepBarView(Context context) {
		this(context, null, 0);
	}

	public WristStrapSleepBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WristStrapSleepBarView(Context context, AttributeSet attrs, int defStyle) {
		// The series are created once around the lists that fill later refills in place; until
		// data arrives, the axis shows 0 to 5 hours.
		super(context, attrs, defStyle);
		chartData.add(new BarData("深睡", mDeep, colorDeep));
		chartData.add(new BarData("浅睡", mShallow, colorShallow));
		chartRender();
		// Binds this chart so that ChartView's drag handling can move it; it moves only while pan
		// mode is on.
		bindTouch(this, chart);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Each size change passes the view's new size on to the chart.
		chart.setChartRange(w, h);
	}

	private void chartRender() {
		chart.setPadding(getResources().getDimensionPixelOffset(R.dimen.d40), getResources().getDimensionPixelOffset(R.dimen.d20),
				getResources().getDimensionPixelOffset(R.dimen.d20), getResources().getDimensionPixelOffset(R.dimen.d10));
		chart.setDataSource(chartData);
		chart.setCategories(chartLabels);
		chart.getDataAxis().setAxisMin(0);
		chart.getDataAxis().setShowLastTick(false);
		// 分钟显示为小时
		chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
			@Override
			public String textFormatter(String value) {
				// Values are minutes: "90" becomes 1.5 and shows as "1.5h", and "120" shows as
				// "2h".
				return new DecimalFormat("#0.#").format(Double.parseDouble(value) / 60) + "h";
			}
		});
		chart.getDataAxis().hideTickMarks();
		chart.getCategoryAxis().hideTickMarks();
		chart.getDataAxis().getAxisPaint().setColor(colorAxes);
		chart.getCategoryAxis().getAxisPaint().setColor(colorAxes);
		chart.getDataAxis().getTickLabelPaint().setColor(colorAxes);
		chart.getCategoryAxis().getTickLabelPaint().setColor(colorAxes);
		chart.getDataAxis().getTickLabelPaint().setTextSize(getResources().getDimension(R.dimen.sp13));
		chart.getCategoryAxis().getTickLabelPaint().setTextSize(getResources().getDimension(R.dimen.sp10));
		chart.getCategoryAxis().setTickLabelMargin(getResources().getDimensionPixelOffset(R.dimen.d5));
		chart.getPlotGrid().showHorizontalLines();
		chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DASH);
		chart.getPlotGrid().getHorizontalLinePaint().setColor(colorAxes);
		chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
		chart.getPlotLegend().hideBox();
		chart.getPlotLegend().getPaint().setTextSize(getResources().getDimension(R.dimen.sp10));
		chart.getPlotTitle().hidden();
		chart.hideBorder();
		// Starts with panning off; only setDataSetMonth turns it on.
		chart.disablePanMode();
		setAxis(0);
	}

	/** 轴上限取整到 5 个整小时倍数的刻度 */
	private void setAxis(double maxMinutes) {
		// Five steps of whole hours, each at least one hour. A largest value of 430 minutes is 7.2
		// hours, or 1.43 per step, rounded up to 2. That gives a top of 600 minutes with a tick
		// every 120.
		int stepHours = Math.max(1, (int) Math.ceil(maxMinutes / 60 / 5));
		// With no data, or all zeros, the range is 0 to 300 minutes in steps of 60.
		chart.getDataAxis().setAxisMax(stepHours * 5 * 60);
		chart.getDataAxis().setAxisSteps(stepHours * 60);
	}

	private void fill(ArrayList<Double> deep, ArrayList<Double> shallow, List<String> labels) {
		// The lists are cleared and refilled rather than replaced, because these same objects were
		// handed to the series and the categories.
		mDeep.clear();
		mDeep.addAll(deep);
		mShallow.clear();
		mShallow.addAll(shallow);
		// The axis is sized from the largest value in either series, across all days.
		double max = 0;
		for (Double d : mDeep) {
			max = Math.max(max, d);
		}
		for (Double d : mShallow) {
			max = Math.max(max, d);
		}
		setAxis(max);
		chartLabels.clear();
		chartLabels.addAll(labels);
		invalidate();
	}

	/** 一周: 所有柱挤在可见宽度内 */
	public void setDataSet(ArrayList<Double> deep, ArrayList<Double> shallow, ArrayList<String> labels) {
		chart.disablePanMode();
		// No extra width, so every bar shares the visible plot area.
		chart.getPlotArea().extWidth(0);
		fill(deep, shallow, labels);
	}

	/** 一月: 可见 7 天, 多出的天数加宽绘图区供左右拖动; 不足 7 天补空标签 */
	public void setDataSetMonth(ArrayList<Double> deep, ArrayList<Double> shallow, ArrayList<String> labels) {
		chart.enablePanMode();
		// The view is moved back to the first days for each new data set.
		chart.setTranslateXY(0, 0);
		// Copied, so padding with blank labels leaves the caller's list untouched.
		ArrayList<String> temp = new ArrayList<String>(labels);
		int n = Math.max(deep.size(), shallow.size());
		// Fewer than seven days are padded with empty labels so each bar keeps a seventh of the
		// width; the data lists themselves are not padded.
		for (int i = n; i < 7; i++) {
			temp.add("");
		}
		// Adds one seventh of the plot width for each day past seven: 30 days on a 700 pixel plot
		// add 100 * 23 = 2300 pixels.
		chart.getPlotArea().extWidth(n > 7 ? chart.getPlotArea().getWidth() / 7 * (n - 7) : 0);
		fill(deep, shallow, temp);
	}

	@Override
	public void render(Canvas canvas) {
		// Errors thrown while the chart draws are logged, and that frame is skipped instead of
		// crashing the view.
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
