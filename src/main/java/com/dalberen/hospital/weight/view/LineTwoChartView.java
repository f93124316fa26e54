/*
 * Draws a two-series line chart on a LineChart that can be dragged sideways, styled from
 * LineChartView XML attributes. Construction reads the attributes, builds two LineData series
 * around empty value lists, styles the chart and hooks up touch handling. Later, setWeekChartData
 * or setMonthChartData refill those same lists, the category labels and a parallel date list in
 * place. They also recompute how far the plot area extends past the view. A tap released on a
 * point shows that point's date text above it.
 */
package com.dalberen.hospital.weight.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.dalberen.hospital.weight.R;
import com.dalberen.hospital.weight.view.chart.LineChart;
import com.dalberen.hospital.weight.view.chart.LineData;
import com.dalberen.hospital.weight.view.common.IFormatterTextCallBack;
import com.dalberen.hospital.weight.view.event.click.PointPosition;
import com.dalberen.hospital.weight.view.renderer.XEnum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

public class LineTwoChartView extends ChartView {

	private String TAG = LineOneChartView.class.getSimpleName();
	private LineChart chart = new LineChart();
	private LinkedList<String> mLabels = new LinkedList<String>();
	private LinkedList<LineData> chartData = new LinkedList<LineData>();
	private LinkedList<Double> mChartBindData;
	private LinkedList<Double> mChartBindData2;
	private LinkedList<String> mDataDate;
	/**
	 * Plot-area extension width read back at the end of chartRender and used by calcExtWidth as
	 * its base, so it is zero for any width calculation made before chartRender finishes.
	 */
	private float orignalExWitdh;
	private Paint mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColorGreen = Color.rgb(122, 188, 28);
	private int mColorGray = Color.rgb(143, 143, 143);

	public LineTwoChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.LineChartView);
		initAttributes(a);
		initView();
	}

	public LineTwoChartView(Context context) {
		this(context, null);
	}

	public LineTwoChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private int dataTickTextColor;
	private int categoryTicktextColor;
	private float dataTickTextSize;
	private float categoryTickTextSize;
	private int axisMax;
	private int axisMin;
	private int axisSteps;
	private boolean firstHorizontalLine;
	private boolean showHorizontalLastLine;
	private boolean firstVerticalLine;
	private String title;
	private int titleTextColor;
	private float titleTextSize;
	private String subtitle;
	private int subtitleTextColor;
	private float subtitleTextSize;
	private boolean titileShow;
	private boolean titleLegendShow;
	private String lineName1;
	private String lineName2;
	private int color1;
	private int color2;

	/**
	 * Copies styled attributes into fields that chartDataSet and chartRender read, so it must run
	 * before initView. Every color defaults to default_color_gray, every text size to dipToPx of
	 * 15, the data axis to 0..100 in 10 steps, and every boolean to false.
	 */
	private void initAttributes(TypedArray attr) {
		if (attr != null) {
			int defaultFontSize = ViewUtil.dipToPx(getContext(), 15);
			this.dataTickTextColor = attr.getColor(
					R.styleable.LineChartView_dataTick_textColor, getContext()
							.getResources().getColor(
									R.color.default_color_gray));
			this.dataTickTextSize = attr.getDimension(
					R.styleable.LineChartView_dataTick_textSize,
					defaultFontSize);

			this.categoryTicktextColor = attr.getColor(
					R.styleable.LineChartView_categoryTick_textColor,
					getContext().getResources().getColor(
							R.color.default_color_gray));
			this.categoryTickTextSize = attr.getDimension(
					R.styleable.LineChartView_categoryTick_textSize,
					defaultFontSize);

			this.axisMax = attr.getInt(R.styleable.LineChartView_axisMax, 100);
			this.axisMin = attr.getInt(R.styleable.LineChartView_axisMin, 0);
			this.axisSteps = attr.getInt(R.styleable.LineChartView_axisSteps,
					10);
			this.firstHorizontalLine = attr.getBoolean(
					R.styleable.LineChartView_firstHorizontalLine, false);
			this.showHorizontalLastLine = attr.getBoolean(
					R.styleable.LineChartView_showHorizontalLastLine, false);
			this.firstVerticalLine = attr.getBoolean(
					R.styleable.LineChartView_firstVerticalLine, false);
			this.title = attr.getString(R.styleable.LineChartView_title);
			this.titleTextColor = attr.getColor(
					R.styleable.LineChartView_titleTextColor, getContext()
							.getResources().getColor(
									R.color.default_color_gray));
			this.titleTextSize = attr.getDimension(
					R.styleable.LineChartView_titleTextSize, defaultFontSize);
			this.lineName1 = attr.getString(R.styleable.LineChartView_lineName1);
			this.lineName2 = attr.getString(R.styleable.LineChartView_lineName2);
			this.subtitle = attr.getString(R.styleable.LineChartView_subtitle);
			this.subtitleTextColor = attr.getColor(
					R.styleable.LineChartView_subtitleTextColor, getContext()
							.getResources().getColor(
									R.color.default_color_gray));
			this.subtitleTextSize = attr.getDimension(
					R.styleable.LineChartView_subtitleTextSize,
					defaultFontSize);
			this.color1 = attr.getColor(R.styleable.LineChartView_color1,
					getContext().getResources().getColor(
							R.color.default_color_gray));
			this.color2 = attr.getColor(R.styleable.LineChartView_color2,
					getContext().getResources().getColor(
							R.color.default_color_gray));
			this.titileShow = attr.getBoolean(
					R.styleable.LineChartView_titleShow, false);
			this.titleLegendShow = attr.getBoolean(
					R.styleable.LineChartView_titleLegendShow, false);
		}
	}

	/**
	 * Order matters: chartDataSet creates the lists that chartRender hands to the chart, and
	 * chartRender records orignalExWitdh. The first chartWeekLabels call runs before both, so its
	 * width calculation sees no data and a zero base.
	 */
	private void initView() {
		chartWeekLabels();
		chartDataSet();
		chartRender();
		bindTouch(this, chart);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the chart's drawing range equal to the view's size on every resize.
		chart.setChartRange(w, h);
	}

	private void chartRender() {
		try {
			// Padding order is left, top, right, bottom; the tick-mark margins reuse the right and
			// bottom padding less 20 pixels.
			int[] ltrb = getBarLnDefaultSpadding();
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			chart.setXTickMarksOffsetMargin(ltrb[2] - 20);
			chart.setYTickMarksOffsetMargin(ltrb[3] - 20);
			// The chart receives mLabels and chartData themselves, so the data setters change what
			// is drawn by mutating these lists rather than calling setCategories or setDataSource
			// again.
			chart.setCategories(mLabels);
			chart.setDataSource(chartData);
			chart.getDataAxis().hideTickMarks();
			chart.getDataAxis().getAxisPaint().setColor(dataTickTextColor);
			chart.getCategoryAxis().hideTickMarks();
			chart.getCategoryAxis().getAxisPaint()
					.setColor(categoryTicktextColor);
			chart.getCategoryAxis().getTickLabelPaint()
					.setTextSize(categoryTickTextSize);
			chart.getCategoryAxis().getTickLabelPaint()
					.setColor(categoryTicktextColor);
			chart.getCategoryAxis().setPaddingTop(ViewUtil.dipToPx(getContext(), 7));
			chart.getDataAxis().setAxisMax(axisMax);
			chart.getDataAxis().setAxisMin(axisMin);
			chart.getDataAxis().setAxisSteps(axisSteps);
			chart.getDataAxis().getTickLabelPaint()
					.setTextSize(dataTickTextSize);
			chart.getDataAxis().getTickLabelPaint().setColor(dataTickTextColor);
			chart.getPlotGrid().showHorizontalLines();
			chart.getPlotGrid().showVerticalLines();
			chart.getPlotGrid().setFirstHorizontalLine(firstHorizontalLine);
			chart.getPlotGrid().setShowHorizontalLastLine(
					showHorizontalLastLine);
			chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(0.1f);
			chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DASH);
			chart.getPlotGrid().getVerticalLinePaint().setStrokeWidth(0.1f);
			chart.getPlotGrid().setVerticalLineStyle(XEnum.LineStyle.DASH);
			chart.getPlotGrid().setFirstVerticalLine(firstVerticalLine);
			if(!titileShow){
				chart.getPlotTitle().hidden();// 隐藏标题
			}
			chart.setTitle(title);
			chart.setTitleAlign(XEnum.HorizontalAlign.LEFT);
			chart.setTitleVerticalAlign(XEnum.VerticalAlign.BOTTOM);
			chart.getPlotTitle().setOffsetX(ViewUtil.dipToPx(getContext(), 20));
			chart.getPlotTitle().getTitlePaint().setColor(titleTextColor);
			chart.getPlotTitle().getTitlePaint().setTextSize(titleTextSize);
			chart.getPlotTitle().setSubtitle(subtitle);
			chart.getPlotTitle().setSubTitlePosition(XEnum.TitlePosition.RIGHT);
			chart.getPlotTitle().getSubtitlePaint().setColor(subtitleTextColor);
			chart.getPlotTitle().getSubtitlePaint().setTextSize(subtitleTextSize);
			chart.hideBorder();
			// Turns on item click listening, which triggerClick checks before hit-testing, and
			// widens each point's hit area by dipToPx of 5.
			chart.ActiveListenItemClick();
			chart.extPointClickRange(ViewUtil.dipToPx(getContext(), 5));
			chart.showClikedFocus();
			chart.showDyLine();
			chart.getDyLine().setDyLineStyle(XEnum.DyLineStyle.Vertical);
			chart.getPlotArea().extWidth(100);
			chart.setDataAxisLocation(XEnum.AxisLocation.LEFT);
			chart.setCategoryAxisLocation(XEnum.AxisLocation.BOTTOM);
			chart.getClipExt().setExtRight(0);

			chart.setXCoordFirstTickmarksBegin(true);

			chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
			chart.getPlotLegend().getPaint().setTextSize(30);
			if(!titleLegendShow){
				chart.getPlotLegend().hide();
			}
	        // Horizontal panning with scaling disabled is what makes the extra plot-area width
	        // reachable; calcExtWidth grows that width with the number of points.
	        chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);//允许左右拖动
	        chart.disableScale();//禁用放大和缩小
			chart.getDataAxis().setShowLastTick(false);
			// Data-axis labels are parsed as numbers and shown rounded to whole numbers, e.g.
			// "72.6" becomes "73"; a label that does not parse makes parseDouble throw
			// NumberFormatException.
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){

				@Override
				public String textFormatter(String label) {
					Double tmp = Double.parseDouble(label);
					DecimalFormat df = new DecimalFormat("#0");
					label = df.format(tmp).toString();
					return label;
				}
				
			});
			// Base width for calcExtWidth, read right after extWidth(100) was applied above.
			orignalExWitdh = chart.getPlotArea().getExtWidth();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * Each series is created around its own empty list and keeps it for the view's life. The
	 * second series differs only in name, color and a dot label size of 25 instead of 20.
	 */
	private void chartDataSet() {
		mChartBindData = new LinkedList<Double>();
		LineData lineData = new LineData(lineName1, mChartBindData, color1);
		lineData.setDotStyle(XEnum.DotStyle.RING);
		lineData.getPlotLine().getDotPaint().setColor(color1);
		lineData.getDotLabelPaint().setTextSize(20);
		lineData.setLabelVisible(true);
		lineData.getPlotLine().getPlotDot().setRingInnerColor(Color.WHITE);
		lineData.setLineStyle(XEnum.LineStyle.SOLID);
		lineData.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
		chartData.add(lineData);
		
		mChartBindData2 = new LinkedList<Double>();
		LineData lineData2 = new LineData(lineName2, mChartBindData2, color2);
		lineData2.setDotStyle(XEnum.DotStyle.RING);
		lineData2.getPlotLine().getDotPaint().setColor(color2);
		lineData2.getDotLabelPaint().setTextSize(25);
		lineData2.setLabelVisible(true);
		lineData2.getPlotLine().getPlotDot().setRingInnerColor(Color.WHITE);
		lineData2.setLineStyle(XEnum.LineStyle.SOLID);
		lineData2.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
		chartData.add(lineData2);

		mDataDate = new LinkedList<String>();
	}

	/**
	 * Resets any horizontal pan, then replaces both value lists, the labels and the dates in
	 * place. dates needs an entry for every point index a tap can hit, because triggerClick looks
	 * dates up by point position.
	 */
	public void setWeekChartData(LinkedList<Double> data, LinkedList<Double> data2,
			ArrayList<String> labels, ArrayList<String> dates) {
		chart.setTranslateXY(0, 0);
		invalidate((int) chart.getLeft(), (int) chart.getTop(),
				(int) chart.getRight(), (int) chart.getBottom());
		mChartBindData.clear();
		mChartBindData2.clear();
		mChartBindData.addAll(data);
		mChartBindData2.addAll(data2);
		// chartWeekLabels sizes the plot from the point count, so it must run after the value
		// lists are refilled; it also clears the labels, so the new ones are added after it.
		chartWeekLabels();
		mLabels.addAll(labels);
		mDataDate.clear();
		mDataDate.addAll(dates);
	}

	/**
	 * Same as the weekly setter, except the labels go through chartMonthLabels, which appends one
	 * empty category after them.
	 */
	public void setMonthChartData(LinkedList<Double> data, LinkedList<Double> data2,
			ArrayList<String> labels, ArrayList<String> dates) {
		chart.setTranslateXY(0, 0);
		invalidate((int) chart.getLeft(), (int) chart.getTop(),
				(int) chart.getRight(), (int) chart.getBottom());
		mChartBindData.clear();
		mChartBindData2.clear();
		mChartBindData.addAll(data);
		mChartBindData2.addAll(data2);
		chartMonthLabels(labels);
		mDataDate.clear();
		mDataDate.addAll(dates);
	}

	public void refresh() {
		invalidate();
	}

	private void chartWeekLabels() {
		mLabels.clear();
		calcExtWidth();
	}

	private void chartMonthLabels(ArrayList<String> labels) {
		mLabels.clear();
		mLabels.addAll(labels);
		mLabels.add("");
		calcExtWidth();
	}

	/**
	 * Extends the plot area by one unit per point beyond 7, counting only the first series; the
	 * unit is dipToPx of 20, doubled above 99 points. E.g. with 10 points and a 40-pixel unit the
	 * width becomes orignalExWitdh + 3 × 40 = orignalExWitdh + 120; with 7 or fewer points it
	 * stays at orignalExWitdh.
	 */
	private void calcExtWidth() {
		int axisUnitDis = ViewUtil.dipToPx(getContext(), 20);
		if (mChartBindData != null && mChartBindData.size() > 99) {
			axisUnitDis = axisUnitDis * 2;
		}
		float extWidth = orignalExWitdh;
		if (mChartBindData != null && mChartBindData.size() > 7) {
			extWidth += (mChartBindData.size() - 7) * axisUnitDis;
		}
		chart.getPlotArea().extWidth(extWidth);
	}

	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only a finger lift is treated as a tap. Every event still goes to the superclass, and
		// returning true keeps this view receiving the rest of the gesture.
		if (event.getAction() == MotionEvent.ACTION_UP)
			triggerClick(event.getX(), event.getY());
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Hit-tests the tap against plotted points. On a miss it only redraws, and only when
	 * getDyLineVisible is true; on a hit it fills in the tooltip and redraws.
	 */
	private void triggerClick(float x, float y) {
		if (!chart.getListenItemClickStatus())
			return;
		PointPosition record = chart.getPositionRecord(x, y);
		if (record == null) {
			if (chart.getDyLineVisible()) {
				invalidate();
			}

			return;
		}

		// getDataID picks the series and getDataChildID the point within it. The same child index
		// selects the date, so mDataDate must be at least as long as the longest series.
		LineData lData = chartData.get(record.getDataID());
		Double line = (Double) lData.getLinePoint().get(record.getDataChildID());
		String temp = mDataDate.get(record.getDataChildID());

		record.getRadius();
		mPaintTooltips.setTextSize(ViewUtil.dipToPx(getContext(), 14));

		chart.getToolTip().setCurrentXY(record.getPosition().x,
				record.getPosition().y - ViewUtil.dipToPx(getContext(), 20));// 提示框位置
		// Shows the date text after its first '-': "a-b-c" shows "b-c". A date with no '-' is
		// shown whole, since indexOf returns -1 and substring(0) keeps everything.
		chart.getToolTip().addToolTip(
				"检测时间:" + temp.substring(temp.indexOf("-") + 1),
				mPaintTooltips);
		chart.getToolTip().hideBorder();
		chart.getToolTip().hideBackground();
		chart.getToolTip().setAlign(Paint.Align.CENTER);

		invalidate();
	}

	/**
	 * Left padding is dipToPx of 35, right and bottom are 20, and the top is 50 only when the
	 * title is shown, otherwise 0.
	 */
	protected int[] getBarLnDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = ViewUtil.dipToPx(getContext(), 35);
		if(!titileShow){
			ltrb[1] = ViewUtil.dipToPx(getContext(), 0);
		}else{
			ltrb[1] = ViewUtil.dipToPx(getContext(), 50);
		}
		ltrb[2] = ViewUtil.dipToPx(getContext(), 20);
		ltrb[3] = ViewUtil.dipToPx(getContext(), 20);
		return ltrb;
	}

	protected int[] getPieDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = ViewUtil.dipToPx(getContext(), 20);
		ltrb[1] = ViewUtil.dipToPx(getContext(), 65);
		ltrb[2] = ViewUtil.dipToPx(getContext(), 20);
		ltrb[3] = ViewUtil.dipToPx(getContext(), 20);
		return ltrb;
	}
}
