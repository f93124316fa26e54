/*
 * Draws two line series that share one category axis, with a data axis from 30 to 300 in steps of
 * 60. As with the area chart, the constructors build labels, series and chart settings in order,
 * and the chart keeps references to mLabels and chartData. The setters refill the bound lists in
 * place but do not repaint, so a caller must call refresh afterwards. A touch released on a point
 * shows that point's date as a tooltip above it. A touch released off the points repaints only
 * while the chart's dynamic line is visible.
 */
package com.dalberen.hospital.weight.view;

import android.content.Context;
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

public class BloodPressLineChartView extends ChartView {

	private String TAG = "LineChart01View";
	/**
	 * Holds references to mLabels and chartData after chartRender, so those lists are only ever
	 * changed in place.
	 */
	private LineChart chart = new LineChart();
	//轴数据源
	private LinkedList<String> mLabels = new LinkedList<String>();
	//折线数据集
	private LinkedList<LineData> chartData = new LinkedList<LineData>();
	//线1数据源
	private LinkedList<Double> mChartBindData;
	//线2数据源
	private LinkedList<Double> mChartBindData2;
	/**
	 * Dates kept in step with the point indexes of the series; triggerClick reads the entry at the
	 * tapped point's child ID.
	 */
	private LinkedList<String> mDataDate;

	/**
	 * Baseline extension width, which is 100 after a normal chartRender; month loads add to this
	 * rather than to the current width.
	 */
	private float orignalExWitdh;

	public BloodPressLineChartView(Context context) {
		super(context);
		initView();
	}

	public BloodPressLineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BloodPressLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * chartDataSet must fill chartData before chartRender passes it to setDataSource and records
	 * the baseline width used by later month loads.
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
		//获取控件的高度和宽度
		chart.setChartRange(w, h);

	}

	private void chartRender() {
		try {
			//设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....
			int[] ltrb = getBarLnDefaultSpadding();
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			// Tick mark margins are the right and bottom padding minus 20 px; if d20 resolves to
			// 40 px, both margins are 20.
			chart.setXTickMarksOffsetMargin(ltrb[2] - 20);
			chart.setYTickMarksOffsetMargin(ltrb[3] - 20);

			//设置数据源
			chart.setCategories(mLabels);
			chart.setDataSource(chartData);
			chart.getDataAxis().hideTickMarks();
			chart.getDataAxis().getAxisPaint().setColor(mColorGray);

			chart.getCategoryAxis().hideTickMarks();
			chart.getCategoryAxis().getAxisPaint().setColor(mColorGray);

			chart.getCategoryAxis().getTickLabelPaint().setTextSize(getResources().getDimension(R.dimen.sp15));
			chart.getCategoryAxis().getTickLabelPaint().setColor(mColorGray);
			chart.getCategoryAxis().setPaddingTop(getResources().getDimension(R.dimen.d3));
			chart.getDataAxis().setAxisMax(300d);
			chart.getDataAxis().setAxisMin(30d);
			// With a minimum of 30, the ticks sit at 30, 90, 150 and so on; setShowLastTick(false)
			// below hides the last tick label.
			chart.getDataAxis().setAxisSteps(60d);

			chart.getDataAxis().getTickLabelPaint().setTextSize(getResources().getDimension(R.dimen.sp14));
			chart.getDataAxis().getTickLabelPaint().setColor(Color.rgb(143, 143, 143));
			//数据轴网格线
			chart.getPlotGrid().showHorizontalLines();
			chart.getPlotGrid().showVerticalLines();
			// Hiding the first horizontal and first vertical grid lines leaves the plot edges free
			// of dashed lines.
			chart.getPlotGrid().setFirstHorizontalLine(false);
			chart.getPlotGrid().setShowHorizontalLastLine(false);
			chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(0.1f);

			chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DASH);

			chart.getPlotGrid().getVerticalLinePaint().setStrokeWidth(0.1f);
			chart.getPlotGrid().setVerticalLineStyle(XEnum.LineStyle.DASH);

			chart.getPlotGrid().setFirstVerticalLine(false);

			chart.setTitle("血压值");
			chart.setTitleAlign(XEnum.HorizontalAlign.LEFT);
			chart.setTitleVerticalAlign(XEnum.VerticalAlign.BOTTOM);
			chart.getPlotTitle().setOffsetX(getResources().getDimension(R.dimen.d20));
			chart.getPlotTitle().getTitlePaint().setColor(mColorGreen);
			chart.getPlotTitle().getTitlePaint().setTextSize(getResources().getDimension(R.dimen.sp18));
			chart.getPlotTitle().setSubtitle("/mmHg");
			chart.getPlotTitle().setSubTitlePosition(XEnum.TitlePosition.RIGHT);
			chart.getPlotTitle().getSubtitlePaint().setColor(mColorGray);
			chart.getPlotTitle().getSubtitlePaint().setTextSize(getResources().getDimension(R.dimen.sp18));

			chart.hideBorder();

			//激活点击监听
			chart.ActiveListenItemClick();
			// Widens the hit range around each point by the d5 dimension in pixels, so near misses
			// still match.
			chart.extPointClickRange(getResources().getDimensionPixelOffset(R.dimen.d5));
			//为了让触发更灵敏，显示被点击的点
			chart.showClikedFocus();
			//显示十字交叉线
			chart.showDyLine();
			chart.getDyLine().setDyLineStyle(XEnum.DyLineStyle.Vertical);
			//扩展右边的间距,这样不会让右侧太拥挤
			chart.getPlotArea().extWidth(100);
			//数据轴设置显示位置
			chart.setDataAxisLocation(XEnum.AxisLocation.LEFT);
			//轴标签设置
			chart.setCategoryAxisLocation(XEnum.AxisLocation.BOTTOM);
			//设置裁剪扩展(轴显示范围)
			chart.getClipExt().setExtRight(0);
			//设置X轴第一个坐标的起始点
			chart.setXCoordFirstTickmarksBegin(true);
			chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
			chart.getPlotLegend().getPaint().setTextSize(getResources().getDimension(R.dimen.sp15));
			chart.getPlotLegend().show();
			//允许平移,但禁止缩放
			chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
			chart.disableScale();

			chart.getDataAxis().setShowLastTick(false);

			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {

				@Override
				public String textFormatter(String value) {
					// Labels arrive as strings; "#0" formatting drops the fraction, so "90.0"
					// shows as "90".
					Double tmp = Double.parseDouble(value);
					DecimalFormat df = new DecimalFormat("#0");
					String label = df.format(tmp).toString();
					return label;
				}
			});
			//记录原始宽度
			orignalExWitdh = chart.getPlotArea().getExtWidth();
		} catch (Exception e) {
			// Any exception is logged and the remaining settings are skipped, including recording
			// the baseline width.
			Log.e(TAG, e.toString());
		}
	}

	private void chartDataSet() {
		//线1
		//线1数据
		mChartBindData = new LinkedList<Double>();
		// This series goes in first and so has data ID 0; the second line has ID 1. The two series
		// use different dot label sizes, sp10 and sp12.
		LineData lineData = new LineData("收缩压", mChartBindData, Color.rgb(255, 175, 4));
		lineData.setDotStyle(XEnum.DotStyle.RING);
		lineData.getPlotLine().getDotPaint().setColor(Color.rgb(255, 175, 4));
		lineData.getDotLabelPaint().setTextSize(getResources().getDimension(R.dimen.sp10));
		lineData.setLabelVisible(true);
		lineData.getPlotLine().getPlotDot().setRingInnerColor(Color.WHITE);
		lineData.setLineStyle(XEnum.LineStyle.SOLID);
		lineData.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
		chartData.add(lineData);
		//线2
		//线2数据
		mChartBindData2 = new LinkedList<Double>();
		LineData lineData2 = new LineData("舒张压", mChartBindData2, Color.rgb(71, 214, 47));
		lineData2.setDotStyle(XEnum.DotStyle.RING);
		lineData2.getPlotLine().getDotPaint().setColor(Color.rgb(71, 214, 47));
		lineData2.getDotLabelPaint().setTextSize(getResources().getDimension(R.dimen.sp12));
		lineData2.setLabelVisible(true);
		lineData2.getPlotLine().getPlotDot().setRingInnerColor(Color.WHITE);
		lineData2.setLineStyle(XEnum.LineStyle.SOLID);
		lineData2.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
		chartData.add(lineData2);

		mDataDate = new LinkedList<String>();

	}

	/**
	 * Unlike the month path, labels are appended with no blank padding and the plot width is left
	 * unchanged. Nothing repaints until refresh is called.
	 */
	public void setWeekChartData(LinkedList<Double> data, LinkedList<Double> data2, ArrayList<String> labels, ArrayList<String> dates) {
		mChartBindData.clear();
		mChartBindData2.clear();
		mChartBindData.addAll(data);
		mChartBindData2.addAll(data2);
		chartWeekLabels();
		mLabels.addAll(labels);
		mDataDate.clear();
		mDataDate.addAll(dates);
	}

	public void setMonthChartData(LinkedList<Double> data, LinkedList<Double> data2, ArrayList<String> labels, ArrayList<String> dates) {
		mChartBindData.clear();
		mChartBindData2.clear();
		mChartBindData.addAll(data);
		mChartBindData2.addAll(data2);
		// Values are replaced first, because chartMonthLabels sizes the plot from the first
		// series' point count only.
		chartMonthLabels(labels);
		mDataDate.clear();
		mDataDate.addAll(dates);
	}

	/**
	 * The data setters do not repaint, so callers need this after loading data.
	 */
	public void refresh() {
		this.invalidate();
	}


	/**
	 * 清空标签数据
	 */
	private void chartWeekLabels() {
		mLabels.clear();
	}

	/**
	 * 初始化月标签数据
	 */
	private void chartMonthLabels(ArrayList<String> labels) {
		mLabels.clear();
		// Only a trailing blank is added, so ["a", "b"] becomes ["a", "b", ""].
		mLabels.addAll(labels);
		mLabels.add("");

		int width = getResources().getDimensionPixelOffset(R.dimen.d4);
		float exWidth = orignalExWitdh;

		// With 9 points and d4 at 8 px, exWidth = baseline + (9 - 7) * 8 = baseline + 16; seven
		// points or fewer keep the baseline.
		if (mChartBindData.size() > 7) {
			exWidth += (mChartBindData.size() - 7) * width;
		}

		chart.getPlotArea().extWidth(exWidth);
	}


	@Override
	public void render(Canvas canvas) {
		try {
			// A drawing failure is logged and that frame is skipped.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The click is handled before the superclass sees the event; returning true keeps the
		// gesture's later events coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			triggerClick(event.getX(), event.getY());
		}
		super.onTouchEvent(event);
		return true;
	}

	private Paint mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);

	private void triggerClick(float x, float y) {
		// Taps are ignored unless item-click listening was activated in chartRender.
		if (!chart.getListenItemClickStatus()) return;
		PointPosition record = chart.getPositionRecord(x, y);
		if (null == record) {
			// On a miss, the view repaints only when the dynamic line is shown; otherwise nothing
			// changes.
			if (chart.getDyLineVisible())
				this.invalidate();
			return;
		}
		// The data ID picks the series and the child ID picks the point; mDataDate must have an
		// entry at that child ID or get throws.
		LineData lData = chartData.get(record.getDataID());
		Double d = (Double) lData.getLinePoint().get(record.getDataChildID());
		String temp = mDataDate.get(record.getDataChildID());
		record.getRadius();
		mPaintTooltips.setTextSize(getResources().getDimension(R.dimen.sp24));
		// The tooltip is placed d20 above the tapped point, so it does not cover the dot.
		chart.getToolTip().setCurrentXY(record.getPosition().x, record.getPosition().y - getResources().getDimension(R.dimen.d20));
		// Keeps the text after the first "-", so "AA-BB 12:00" shows as "BB 12:00"; with no "-"
		// the whole string is kept.
		chart.getToolTip().addToolTip("检测时间:" + temp.substring(temp.indexOf("-") + 1), mPaintTooltips);
		chart.getToolTip().hideBorder();
		chart.getToolTip().hideBackground();
		chart.getToolTip().setAlign(Paint.Align.CENTER);
		this.invalidate();
	}

	/**
	 * 图表默认边距
	 */
	protected int[] getBarLnDefaultSpadding() {
		// Pixel padding in left, top, right, bottom order, truncated to ints by
		// getDimensionPixelOffset.
		int[] ltrb = new int[4];
		ltrb[0] = getContext().getResources().getDimensionPixelOffset(R.dimen.d35);
		ltrb[1] = getContext().getResources().getDimensionPixelOffset(R.dimen.d50);
		ltrb[2] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
		ltrb[3] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
		return ltrb;
	}

	protected int[] getPieDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
		ltrb[1] = getContext().getResources().getDimensionPixelOffset(R.dimen.d65);
		ltrb[2] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
		ltrb[3] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
		return ltrb;
	}

	/**
	 * Field initializers run before the constructor body, so these colours are ready when
	 * chartRender reads them.
	 */
	private int mColorGreen = Color.rgb(122, 188, 28);
	private int mColorGray = Color.rgb(143, 143, 143);
}
