/*
 * Draws one series of double values as an area chart with purple ring dots, one-decimal point
 * labels and dashed grid lines, over a row of category labels. The constructors run initView,
 * which clears the labels, builds the series and the date list, then configures the chart around
 * them. Callers load data through setWeekChartData or setMonthChartData, which clear and refill
 * those same lists; the month path also widens the plot area when there are more than seven
 * values. When a finger lifts, triggerClick looks up the touched point and shows its date, taken
 * by index from the date list, as a tooltip.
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
 * 血糖-睡前点折线图
 */
public class BloodGluSleepBeAreaChartView extends ChartView implements Runnable {
    /**
     * Log tag used when chartRender or render catches an exception.
     */
    private String TAG = BloodGluSleepBeAreaChartView.class.getSimpleName();

    /**
     * The single chart engine; every setting, data change and touch lookup in this view goes
     * through it.
     */
    private AreaChart chart = new AreaChart();

    /**
     * Category labels given to the chart once in chartRender; later label changes clear and refill
     * this same list object instead of replacing it.
     */
    private LinkedList<String> mLabels = new LinkedList<String>();
    /**
     * Holds only the series built in chartDataSet; triggerClick fetches the touched series from it
     * by the record's data ID.
     */
    private LinkedList<AreaData> mDataset = new LinkedList<AreaData>();

    /**
     * Values of the series, passed into the AreaData constructor in chartDataSet; the setters only
     * clear and refill this object, never reassign it.
     */
    private List<Double> mChartBindData;

    /**
     * Date strings paired with data points by position, read only by triggerClick.
     */
    private List<String> mDataDate;

    /**
     * Plot-area extended width captured at the end of chartRender; chartMonthLabels always adds to
     * this base, so repeated month loads do not accumulate. It remains 0 if chartRender throws
     * before that line.
     */
    private float orignalExWitdh;

    public BloodGluSleepBeAreaChartView(Context context) {
        super(context);
        initView();
    }

    public BloodGluSleepBeAreaChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BloodGluSleepBeAreaChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Order matters: chartDataSet must create mChartBindData, mDataDate and the series before
     * chartRender passes mDataset to the chart and records the base width, and before either
     * public setter runs, since both use those lists.
     */
    private void initView() {
        chartWeekLabels();
        chartDataSet();
        chartRender();
        new Thread(this).start();
        bindTouch(this, chart);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the view's new pixel size to the chart on every layout change.
        chart.setChartRange(w, h);
    }

    private int mColorGreen = Color.rgb(122, 188, 28);
    private int mColorGray = Color.rgb(143, 143, 143);
    private int mColorPurple = Color.rgb(143, 73, 209);


    /**
     * Every setting sits in one try block, so an exception skips all later settings, is logged,
     * and leaves the chart partly set up.
     */
    private void chartRender() {
        try {
            // Padding order is left, top, right, bottom, as laid out by getBarLnDefaultSpadding.
            int[] ltrb = getBarLnDefaultSpadding();
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
            chart.setCategories(mLabels);
            chart.setDataSource(mDataset);
            chart.setCrurveLineStyle(XEnum.CrurveLineStyle.BEELINE);
            // Data axis is capped at 15 with a step of 3.
            chart.getDataAxis().setAxisMax(15);
            chart.getDataAxis().setAxisSteps(3);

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
            //数据点渐变效果的背景透明度，范围在[0,255]
            chart.setAreaAlpha(200);
            // Turns on the point hit-testing that triggerClick queries, with the touch range
            // widened by the d5 dimension in pixels.
            chart.ActiveListenItemClick();
            chart.extPointClickRange(getContext().getResources().getDimensionPixelOffset(R.dimen.d5));
            //数据数值格式化 一般用于数据点的显示和左侧刻度
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                    @Override
                    public String textFormatter(String value) {
                        // The tick value comes in as a string, is parsed and printed without
                        // decimals, e.g. "9.0" becomes "9".
                        Double tmp = Double.parseDouble(value);
                        DecimalFormat df = new DecimalFormat("#0");
                        String label = df.format(tmp).toString();
                        return label;
                    }
                }
            );

            // Point labels keep one decimal, e.g. 6.24 is shown as 6.2.
            chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
                @Override
                public String doubleFormatter(Double value) {
                    DecimalFormat df = new DecimalFormat("#0.0");
                    String label = df.format(value).toString();
                    return label;
                }
            });
            // Horizontal panning only, with zoom off; this goes with the wider plot area set in
            // month mode.
            chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);

            //设置不缩放
            chart.disableScale();

            chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
            chart.getPlotLegend().getPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp15));
            chart.getPlotTitle().hidden();
            // The top tick label of the data axis is not drawn.
            chart.getDataAxis().setShowLastTick(false);
            chart.setChartType(XEnum.ChartType.AREA);

            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                    @Override
                    public String textFormatter(String value) {
                        Double tmp = Double.parseDouble(value);
                        DecimalFormat df = new DecimalFormat("#0");
                        String label = df.format(tmp).toString();
                        return label;
                    }
                }
            );

            //保存原始未展开的宽度，后续使用
            orignalExWitdh = chart.getPlotArea().getExtWidth();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }


    private void chartDataSet() {
        mChartBindData = new LinkedList<Double>();
        // Purple is used for both of the first two colors; the last one has alpha 0, so it is
        // fully transparent.
        AreaData line2 = new AreaData("", mChartBindData, mColorPurple, mColorPurple, Color.argb(00, 255, 255, 255));
        line2.getLinePaint().setStrokeWidth(getContext().getResources().getDimension(R.dimen.d1));
        line2.getDotLabelPaint().setColor(mColorPurple);
        line2.getDotLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
        line2.setDotStyle(XEnum.DotStyle.RING);
        line2.getPlotLine().getDotPaint().setColor(mColorPurple);
        line2.getPlotLine().getPlotDot().setRingInnerColor(Color.WHITE);

        // Each point also gets a value label, drawn as plain text.
        line2.setLabelVisible(true);
        line2.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
        line2.getLabelOptions().getBox().getBackgroundPaint().setColor(Color.rgb(250, 194, 142));

        mDataset.add(line2);

        mDataDate = new ArrayList<>();
    }

    /**
     * Loads a week. Data and dates must be non-null, since addAll throws on null. Labels gain one
     * blank placeholder at the front, e.g. seven labels become eight with "" first. The plot-area
     * width is not changed.
     */
    public void setWeekChartData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
        mChartBindData.clear();
        mChartBindData.addAll(data);
        chartWeekLabels();
        mLabels.addAll(labels);
        //首位添加空字符串占位
        mLabels.add(0, "");
        mDataDate.clear();
        mDataDate.addAll(dates);
        invalidate();
    }

    /**
     * Loads a month. Data is refilled before chartMonthLabels runs because that method sizes the
     * plot area from mChartBindData; a null dates list leaves no tooltips to show.
     */
    public void setMonthChartData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
        mChartBindData.clear();
        mChartBindData.addAll(data);
        chartMonthLabels(labels);
        mDataDate.clear();
        if (dates != null) {
            mDataDate.addAll(dates);
        }
        invalidate();
    }

    private void chartWeekLabels() {
        mLabels.clear();
    }

    /**
     * Puts a blank label at each end and widens the plot area by d4 pixels for every value past
     * seven, e.g. 12 values give the base width plus 5 times d4; seven or fewer keep the base
     * width.
     */
    private void chartMonthLabels(ArrayList<String> labels) {
        mLabels.clear();
        mLabels.add("");
        mLabels.addAll(labels);
        mLabels.add("");

        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.d4);
        float exWidth = orignalExWitdh;
        if (mChartBindData.size() > 7) {
            exWidth = exWidth + ((mChartBindData.size() - 7) * width);
        }
        chart.getPlotArea().extWidth(exWidth);
    }


    /**
     * Drawing errors are logged and swallowed here instead of being passed on.
     */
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
        super.onTouchEvent(event);
        // Only a finger lift counts as a click; returning true keeps this view receiving the rest
        // of each gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            triggerClick(event.getX(), event.getY());
        }
        return true;
    }

    private Paint mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);

    private void triggerClick(float x, float y) {
        // A null record means no data point was hit. The point's child index also selects its
        // date, so a point with no entry in dates shows no tooltip.
        PointPosition record = chart.getPositionRecord(x, y);
        /** 判断是否有点击到数据点 */
        if (null == record)
            return;
        AreaData lData = mDataset.get(record.getDataID());
        Double d = (Double) lData.getLinePoint().get(record.getDataChildID());

        if (record.getDataChildID() >= mDataDate.size())
            return;
        // Only the text after the first "-" is shown, e.g. "x-y-z" gives "y-z"; a string without
        // "-" is shown whole, since indexOf returns -1.
        String temp = mDataDate.get(record.getDataChildID());
        chart.getToolTip().hideBackground();
        chart.getToolTip().setCurrentXY(record.getPosition().x, record.getPosition().y);
        chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPRECT);
        mPaintTooltips.setTextSize(getContext().getResources().getDimension(R.dimen.sp24));
        chart.getToolTip().addToolTip("检测时间:" + temp.substring(temp.indexOf("-") + 1), mPaintTooltips);
        chart.getToolTip().setAlign(Paint.Align.CENTER);
        invalidate();
    }

    /**
     * Runs on the thread initView starts; the body is empty, so that thread finishes immediately.
     */
    @Override
    public void run() {
    }


    /**
     * Chart padding as {left, top, right, bottom} pixel offsets taken from dimension resources.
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
     * Same {left, top, right, bottom} layout, with a larger top value.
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
