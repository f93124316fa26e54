/*
 * Draws one filled area series from a shared list of doubles against category labels, with a data
 * axis capped at 125. Construction builds the labels, then the series, then the chart settings,
 * because chartRender hands the same mLabels and mDataset objects to the chart and records the
 * starting plot-area extension width. setWeekChartData and setMonthChartData later refill those
 * lists in place and call invalidate, so the next render uses the new values. Releasing a touch on
 * a plotted point looks up the entry at that point's index in mDataDate and shows it as a tooltip.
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
import com.dalberen.hospital.weight.view.chart.AreaChart;
import com.dalberen.hospital.weight.view.chart.AreaData;
import com.dalberen.hospital.weight.view.common.IFormatterDoubleCallBack;
import com.dalberen.hospital.weight.view.common.IFormatterTextCallBack;
import com.dalberen.hospital.weight.view.event.click.PointPosition;
import com.dalberen.hospital.weight.view.renderer.XEnum;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BloodPressAreaChartView extends ChartView implements Runnable {

	private String TAG = "AreaChart01View";
	/**
	 * After chartRender the chart holds references to mLabels and mDataset, so both lists must be
	 * changed in place rather than replaced.
	 */
	private AreaChart chart = new AreaChart();
	//轴数据源
	private LinkedList<String> mLabels = new LinkedList<String>();
	//数据源
	private LinkedList<AreaData> mDataset = new LinkedList<AreaData>();
	/**
	 * The same list object is passed into the AreaData series, so clearing and refilling it here
	 * changes what the series plots without rebuilding the series.
	 */
	private List<Double> mChartBindData;//用于图绑定的数据源
	/**
	 * Date strings kept in step with the points of the series; triggerClick reads the entry at the
	 * tapped point's index.
	 */
	private List<String> mDataDate;

	/**
	 * Baseline extension width captured at the end of chartRender; chartMonthLabels always adds to
	 * this value, not to the current width, so repeated month loads do not pile up extra width.
	 */
	private float orignalExWitdh;

	public BloodPressAreaChartView(Context context) {
		super(context);
		initView();
	}

	public BloodPressAreaChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BloodPressAreaChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * chartDataSet runs before chartRender so mDataset already holds its series when it is given
	 * to setDataSource, and chartRender must finish before any month data arrives because it sets
	 * orignalExWitdh.
	 */
	private void initView() {
		chartWeekLabels();
		chartDataSet();
		chartRender();
		//启动图表渲染线程
		new Thread(this).start();
		bindTouch(this, chart);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The drawing range follows the view's real size, so the chart is only sized once layout
		// reports w and h.
		super.onSizeChanged(w, h, oldw, oldh);
		//获取控件的高度和宽度
		chart.setChartRange(w, h);

	}

	private void chartRender() {
		try {
			//设置图表的内边距,为了给标签留出空间
			int[] ltrb = getBarLnDefaultSpadding();
			// Padding is applied in left, top, right, bottom order, matching the array built by
			// getBarLnDefaultSpadding.
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			//标签集合赋值给图表X轴
			chart.setCategories(mLabels);
			//数据集合赋值给图标Y轴
			chart.setDataSource(mDataset);
			//设置曲线类型
			chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
			// Steps are 125 * 0.2 = 25, so ticks fall every 25 up to 125; setShowLastTick(false)
			// further down hides the last tick label.
			chart.getDataAxis().setAxisMax(125);
			chart.getDataAxis().setAxisSteps(125 * 0.2d);
			//网格
			chart.getPlotGrid().showHorizontalLines();
			chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DASH);
			chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(0.1f);

			chart.getPlotGrid().showVerticalLines();
			chart.getPlotGrid().setVerticalLineStyle(XEnum.LineStyle.DASH);
			chart.getPlotGrid().getVerticalLinePaint().setStrokeWidth(0.1f);

			chart.getPlotGrid().setShowHorizontalLastLine(false);

			chart.getDataAxis().hideAxisLine();
			chart.getDataAxis().getAxisPaint().setColor(Color.rgb(56, 205, 255));
			chart.getDataAxis().getAxisPaint().setTextSize(0.1f);
			chart.getDataAxis().hideTickMarks();
			chart.getCategoryAxis().getAxisPaint().setColor(mColorGray);
			chart.getDataAxis().getTickLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp15));
			chart.getDataAxis().getTickLabelPaint().setColor(mColorGray);

			chart.getCategoryAxis().hideAxisLine();
			chart.getCategoryAxis().hideTickMarks();
			chart.getCategoryAxis().getTickLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp14));
			chart.getCategoryAxis().getTickLabelPaint().setColor(Color.rgb(143, 143, 143));
			chart.getCategoryAxis().setPaddingTop(getContext().getResources().getDimension(R.dimen.d3));

			//图表透明度
			chart.setAreaAlpha(200);

			//激活点击监听
			chart.ActiveListenItemClick();
			// Widens the hit range around each point by the d5 dimension in pixels, so a touch
			// near a dot can still match in getPositionRecord.
			chart.extPointClickRange(getContext().getResources().getDimensionPixelOffset(R.dimen.d5));
			//设置Y轴显示内容格式化
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {

				@Override
				public String textFormatter(String value) {
					// Axis labels arrive as strings; parsing and formatting with "#0" drops the
					// fraction, so "25.0" becomes "25". A string that is not a number makes
					// parseDouble throw NumberFormatException.
					Double tmp = Double.parseDouble(value);
					DecimalFormat df = new DecimalFormat("#0");
					String label = df.format(tmp).toString();
					return label;
				}
			});
			//设置点标签显示内容格式化
			chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

				@Override
				public String doubleFormatter(Double value) {
					// The "#0" pattern rounds half to even, so 72.6 shows as "73" and 62.5 as
					// "62".
					DecimalFormat df = new DecimalFormat("#0");
					String label = df.format(value).toString();
					return label;
				}
			});
			//允许平移
			chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
			chart.disableScale();

			chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
			chart.getPlotLegend().getPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp15));

			chart.getPlotTitle().setTitle("心率");
			chart.getPlotTitle().setTitleAlign(XEnum.HorizontalAlign.LEFT);
			chart.getPlotTitle().setOffsetX(getContext().getResources().getDimension(R.dimen.d20));
			chart.getPlotTitle().getTitlePaint().setColor(mColorGreen);
			chart.getPlotTitle().getTitlePaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp18));
			chart.getPlotTitle().setVerticalAlign(XEnum.VerticalAlign.BOTTOM);
			chart.getPlotTitle().setSubtitle("/bmp");
			chart.getPlotTitle().setSubTitlePosition(XEnum.TitlePosition.RIGHT);
			chart.getPlotTitle().getSubtitlePaint().setColor(mColorGray);
			chart.getPlotTitle().getSubtitlePaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp18));
			//不显示最后一个标签
			chart.getDataAxis().setShowLastTick(false);
			//设置图标样式 为面积图表
			chart.setChartType(XEnum.ChartType.AREA);
			//设置Y轴显示内容格式化

			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {

				@Override
				public String textFormatter(String value) {
					Double tmp = Double.parseDouble(value);
					DecimalFormat df = new DecimalFormat("#0");
					String label = df.format(tmp).toString();
					return label;
				}
			});
			//记录原始宽度
			orignalExWitdh = chart.getPlotArea().getExtWidth();
		} catch (Exception e) {
			// Any exception while configuring is logged and the remaining settings are skipped,
			// leaving the chart partly configured.
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	private void chartDataSet() {

		//面积图数据初始化
		mChartBindData = new LinkedList<Double>();

		// Binds mChartBindData by reference; the three colours are passed as given, the second
		// with alpha 0 and the third with alpha 238.
		AreaData Line2 = new AreaData("心率图", mChartBindData, Color.rgb(56, 205, 255), Color.argb(0, 255, 255, 255), Color.argb(238, 108, 197, 205));
		Line2.getDotLabelPaint().setColor(Color.rgb(56, 205, 255));
		Line2.getDotLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
		Line2.setDotStyle(XEnum.DotStyle.RING);
		Line2.getPlotLine().getDotPaint().setColor(Color.rgb(56, 205, 255));
		Line2.getPlotLine().getPlotDot().setRingInnerColor(Color.WHITE);
		Line2.setLabelVisible(true);
		Line2.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
		Line2.getLabelOptions().getBox().getBackgroundPaint().setColor(Color.rgb(250, 194, 142));

		// The only series, at index 0; triggerClick uses the record's data ID to pick a series
		// from this list.
		mDataset.add(Line2);

		mDataDate = new ArrayList<String>();

	}

	/**
	 * Labels are cleared and the given labels appended with an empty string inserted in front, so
	 * ["Mon", "Tue"] becomes ["", "Mon", "Tue"]. The plot-area width is not reset here. A null
	 * argument makes addAll throw NullPointerException.
	 */
	public void setWeekChartData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {

		mChartBindData.clear();
		mChartBindData.addAll(data);
		chartWeekLabels();
		mLabels.addAll(labels);
		mLabels.add(0, "");
		mDataDate.clear();
		mDataDate.addAll(dates);
		this.invalidate();
	}

	/**
	 * Values are replaced before chartMonthLabels runs, because that method sizes the plot from
	 * mChartBindData.size().
	 */
	public void setMonthChartData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
		mChartBindData.clear();
		mChartBindData.addAll(data);
		chartMonthLabels(labels);
		mDataDate.clear();
		mDataDate.addAll(dates);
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
		// Labels are padded with a blank at both ends, so ["1", "2", "3"] becomes ["", "1", "2",
		// "3", ""].
		mLabels.add("");
		mLabels.addAll(labels);
		mLabels.add("");

		int width = getContext().getResources().getDimensionPixelOffset(R.dimen.d4);
		float exWidth = orignalExWitdh;

		// With 10 points and d4 resolving to 8 px, exWidth = baseline + (10 - 7) * 8 = baseline +
		// 24; seven points or fewer keep the baseline.
		if (mChartBindData.size() > 7) {
			exWidth += (mChartBindData.size() - 7) * width;
		}

		chart.getPlotArea().extWidth(exWidth);
	}

	@Override
	public void render(Canvas canvas) {
		try {
			// A failure while drawing is logged and that frame is skipped instead of being thrown
			// to the view system.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass sees every event first, and returning true keeps this view receiving the
		// rest of the gesture.
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			triggerClick(event.getX(), event.getY());
		}
		return true;
	}

	/**
	 * One paint is reused for every tooltip; its text size is set again on each tap.
	 */
	private Paint mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * 触发监听
	 */
	private void triggerClick(float x, float y) {
		PointPosition record = chart.getPositionRecord(x, y);
		// A null record means the touch matched no point, so nothing changes.
		if (null == record)
			return;

		// The data ID picks the series and the child ID picks the point; the same child ID indexes
		// mDataDate, so it needs at least as many entries as there are points or get throws
		// IndexOutOfBoundsException.
		AreaData lData = mDataset.get(record.getDataID());
		Double d = (Double) lData.getLinePoint().get(record.getDataChildID());
		String temp = mDataDate.get(record.getDataChildID());
		chart.getToolTip().hideBackground();
		chart.getToolTip().setCurrentXY(record.getPosition().x, record.getPosition().y);
		chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPRECT);
		mPaintTooltips.setTextSize(getContext().getResources().getDimension(R.dimen.sp24));
		// Keeps the text after the first "-", so "AA-BB 12:00" shows as "BB 12:00"; with no "-",
		// indexOf gives -1 and substring(0) keeps the whole string.
		chart.getToolTip().addToolTip("检测时间:" + temp.substring(temp.indexOf("-") + 1), mPaintTooltips);

		chart.getToolTip().setAlign(Paint.Align.CENTER);
		this.invalidate();

	}


	public void run() {
	}

	/**
	 * 图表默认边距
	 */
	protected int[] getBarLnDefaultSpadding() {
		// Pixel padding in left, top, right, bottom order; getDimensionPixelOffset truncates each
		// dimension to an int.
		int[] ltrb = new int[4];
		ltrb[0] = getContext().getResources().getDimensionPixelOffset(R.dimen.d35);
		ltrb[1] = getContext().getResources().getDimensionPixelOffset(R.dimen.d50);
		ltrb[2] = getContext().getResources().getDimensionPixelOffset(R.dimen.d18);
		ltrb[3] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
		return ltrb;
	}

	/**
	 * Same left, top, right, bottom order, with d20, d65, d20 and d20.
	 */
	protected int[] getPieDefaultSpadding() {
		int[] ltrb = new int[4];
		ltrb[0] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
		ltrb[1] = getContext().getResources().getDimensionPixelOffset(R.dimen.d65);
		ltrb[2] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
		ltrb[3] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
		return ltrb;
	}

	/**
	 * Instance field initializers run before the constructor body, so these colours are set by the
	 * time initView calls chartRender.
	 */
	private int mColorGreen = Color.rgb(122, 188, 28);
	private int mColorGray = Color.rgb(143,143,143);
}
