/*
 * Draws one after-meal blood glucose series as an area chart with straight segments and ringed
 * dots. The constructors first clear the labels, then build the single series around
 * `mChartBindData`, and then configure `chart` with `mLabels` and `mDataset`. The week and month
 * setters refill those same list objects in place and then invalidate. `mDataDate` runs parallel
 * to the data points, so a tapped point's index picks its date for the tooltip. For month data,
 * the plot area is widened beyond its original width when there are more than seven points, and
 * the chart can be panned horizontally.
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

/**
 * 血糖面积图视图
 */
public class BloodGluMealAfAreaChartView extends ChartView implements Runnable {
    private String TAG = BloodGluMealAfAreaChartView.class.getSimpleName();
    /**
     * Values of the one series; the setters clear and refill this list rather than replacing it.
     */
    private List<Double> mChartBindData;
    /**
     * Date strings, one per data point, read with the same index as the data when a point is
     * tapped.
     */
    private List<String> mDataDate;
    private AreaChart chart = new AreaChart();
    private LinkedList<String> mLabels = new LinkedList<String>();
    private LinkedList<AreaData> mDataset = new LinkedList<AreaData>();
    private Paint mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColorGreen = Color.rgb(122, 188, 28);
    private int mColorGray = Color.rgb(143, 143, 143);
    private int mcolorOrange = Color.rgb(252, 122, 35);
    /**
     * Plot-area extra width recorded at the end of chartRender; the base that month widening adds
     * to.
     */
    private float orignalExWitdh;

    public BloodGluMealAfAreaChartView(Context context) {
        super(context);
        initView();
    }

    public BloodGluMealAfAreaChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BloodGluMealAfAreaChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Data setup must come before rendering setup, because chartRender hands the already-filled
     * `mDataset` to the chart. The thread runs an empty `run()`.
     */
    private void initView() {
        chartWeekLabels();
        chartDataSet();
        chartRender();
        new Thread(this).start();
        // 绑定触摸事件
        bindTouch(this, chart);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Until this runs, the chart has no drawing range; it is then given the view's full width
        // and height.
        super.onSizeChanged(w, h, oldw, oldh);
        // 初始化图表的大小
        chart.setChartRange(w, h);
    }

    /**
     * 表现渲染
     */
    private void chartRender() {
        try {
            // Padding order is left, top, right, bottom.
            int[] ltrb = getBarLnDefaultSpadding();
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
            chart.setCategories(mLabels);
            chart.setDataSource(mDataset);
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
            // Data axis tops out at 15 with a step of 3.
            chart.getDataAxis().setAxisMax(15);
            chart.getDataAxis().setAxisSteps(3);
            chart.getPlotGrid().showHorizontalLines();
            chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DASH);
            chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(0.1f);
            chart.getPlotGrid().showVerticalLines();
            chart.getPlotGrid().setVerticalLineStyle(XEnum.LineStyle.DASH);
            chart.getPlotGrid().getVerticalLinePaint().setStrokeWidth(0.1f);
            chart.getPlotGrid().setShowHorizontalLastLine(false);
            // 隐藏坐标轴
            chart.getDataAxis().hideAxisLine();
            chart.getDataAxis().getAxisPaint().setColor(Color.rgb(56, 205, 255));
            chart.getDataAxis().getAxisPaint().setTextSize(0.1f);
            // 隐藏坐标轴刻度
            chart.getDataAxis().hideTickMarks();
            // 设置类目轴的颜色
            chart.getCategoryAxis().getAxisPaint().setColor(mColorGray);
            // 设置标签文字的大小
            chart.getDataAxis().getTickLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp15));
            // 设置标签颜色
            chart.getDataAxis().getTickLabelPaint().setColor(mColorGray);
            // 隐藏类目轴
            chart.getCategoryAxis().hideAxisLine();
            // 隐藏类目轴刻度线条
            chart.getCategoryAxis().hideTickMarks();
            // 设置类目轴文字大小
            chart.getCategoryAxis().getTickLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp14));
            chart.getCategoryAxis().getTickLabelPaint().setColor(Color.rgb(143, 143, 143));
            chart.getCategoryAxis().setPaddingTop(getContext().getResources().getDimension(R.dimen.d3));
            // Area fill alpha is 200 out of 255, so the fill is partly see-through.
            chart.setAreaAlpha(200);
            // 设置激活点击事件
            chart.ActiveListenItemClick();
            // Widens the hit area around each point by the d5 dimension in pixels, so taps near a
            // dot still count.
            chart.extPointClickRange(getContext().getResources().getDimensionPixelOffset(R.dimen.d5));
            // 设置数据轴文字格式
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    // Tick values come in as strings; "12.0" parses and formats with "#0" to "12".
                    // A non-numeric string would throw NumberFormatException, which the
                    // surrounding catch would log.
                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#0");
                    String label = df.format(tmp).toString();
                    return label;
                }
            });
            chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
                @Override
                public String doubleFormatter(Double value) {
                    // Point labels show one decimal, so 7.46 is shown as "7.5".
                    DecimalFormat df = new DecimalFormat("#0.0");
                    String label = df.format(value).toString();
                    return label;
                }
            });
            chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
            chart.disableScale();
            chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
            chart.getPlotLegend().getPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp15));
            chart.getPlotTitle().hidden();
            chart.getDataAxis().setShowLastTick(false);
            chart.setChartType(XEnum.ChartType.AREA);
            // 设置数据轴文字格式
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#0");
                    String label = df.format(tmp).toString();
                    return label;
                }
            });
            // 保存原始扩展宽度
            orignalExWitdh = chart.getPlotArea().getExtWidth();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 画布绘定数据
     */
    private void chartDataSet() {
        mChartBindData = new LinkedList<Double>();
        // Reuses `mChartBindData` as the series' values; the third color has alpha 0, making it
        // fully transparent.
        AreaData line2 = new AreaData("", mChartBindData, mcolorOrange, mcolorOrange, Color.argb(00, 255, 255, 255));
        line2.getLinePaint().setStrokeWidth(getContext().getResources().getDimension(R.dimen.d1));
        line2.getDotLabelPaint().setColor(mcolorOrange);
        line2.getDotLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
        line2.setDotStyle(XEnum.DotStyle.RING);
        line2.getPlotLine().getDotPaint().setColor(mcolorOrange);
        line2.getPlotLine().getPlotDot().setRingInnerColor(Color.WHITE);
        // 显示文字
        line2.setLabelVisible(true);
        line2.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
        line2.getLabelOptions().getBox().getBackgroundPaint().setColor(Color.rgb(250, 194, 142));
        mDataset.add(line2);
        mDataDate = new ArrayList<String>();
    }

    public void setWeekChartData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
        // Data is copied into the existing list; passing null for any argument throws
        // NullPointerException.
        mChartBindData.clear();
        mChartBindData.addAll(data);
        chartWeekLabels();
        // Week labels get one empty label in front, offsetting the first point from the left edge.
        mLabels.addAll(labels);
        mLabels.add(0, "");
        mDataDate.clear();
        mDataDate.addAll(dates);
        invalidate();
    }

    public void setMonthChartData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
        mChartBindData.clear();
        // Data must be filled before chartMonthLabels, which sizes the extra width from the number
        // of points.
        mChartBindData.addAll(data);
        chartMonthLabels(labels);
        mDataDate.clear();
        mDataDate.addAll(dates);
        invalidate();
    }

    // 得到默认的周数据轴坐标
    private void chartWeekLabels() {
        mLabels.clear();
    }

    // 得到默认的月数据轴坐标
    private void chartMonthLabels(ArrayList<String> labels) {
        mLabels.clear();
        // Month labels are padded with an empty label at both ends.
        mLabels.add("");
        mLabels.addAll(labels);
        mLabels.add("");
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.d4);
        float exWidth = orignalExWitdh;
        // Up to seven points fit the original width; each extra point adds d4 pixels. For example,
        // 10 points with d4 at 4 px add (10 − 7) × 4 = 12 px. Week data never resets this width.
        if (mChartBindData.size() > 7) {
            exWidth += (mChartBindData.size() - 7) * width;
        }
        chart.getPlotArea().extWidth(exWidth);
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // A failing render is logged and that frame is left undrawn rather than crashing the
            // view.
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view consumes every touch, and only ACTION_UP counts as a
        // click.
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            triggerClick(event.getX(), event.getY());
        }
        return true;
    }

    // 触发监听
    private void triggerClick(float x, float y) {
        // 获取点击坐标
        PointPosition record = chart.getPositionRecord(x, y);
        // A null record means the touch hit no data point.
        if (null == record)
            return;
        // 获取点击数据
        AreaData lData = mDataset.get(record.getDataID());
        Double d = lData.getLinePoint().get(record.getDataChildID());
        // Uses the point index into `mDataDate`, so `dates` must hold at least as many entries as
        // `data`, or this throws IndexOutOfBoundsException.
        String temp = mDataDate.get(record.getDataChildID());
        // 提示数据
        chart.getToolTip().hideBackground();
        chart.getToolTip().setCurrentXY(record.getPosition().x, record.getPosition().y);
        chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPRECT);
        mPaintTooltips.setTextSize(getContext().getResources().getDimension(R.dimen.sp24));
        // Shows the text after the first '-', so "a-b-c" becomes "b-c"; with no '-', indexOf gives
        // -1 and the whole string is shown.
        chart.getToolTip().addToolTip("检测时间:" + temp.substring(temp.indexOf("-") + 1), mPaintTooltips);
        chart.getToolTip().setAlign(Paint.Align.CENTER);
        invalidate();
    }

    @Override
    public void run() {

    }

    /**
     * Left, top, right and bottom padding in pixels, read from the d35, d10, d18 and d20
     * dimensions.
     */
    protected int[] getBarLnDefaultSpadding() {
        int[] ltrb = new int[4];
        ltrb[0] = getContext().getResources().getDimensionPixelOffset(R.dimen.d35);
        ltrb[1] = getContext().getResources().getDimensionPixelOffset(R.dimen.d10);
        ltrb[2] = getContext().getResources().getDimensionPixelOffset(R.dimen.d18);
        ltrb[3] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        return ltrb;
    }

    /**
     * Left, top, right and bottom padding in pixels; the top uses d65, while the other three sides
     * use d20.
     */
    protected int[] getPieDefaultSpadding() {
        int[] ltrb = new int[4];
        ltrb[0] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        ltrb[1] = getContext().getResources().getDimensionPixelOffset(R.dimen.d65);
        ltrb[2] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        ltrb[3] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        return ltrb;
    }
}
