/*
 * Shows a single-series vertical bar chart whose bars and category labels can be swapped at
 * runtime. Each constructor builds the weekday labels, creates the series list, configures axes,
 * grid, item labels and a dashed dynamic line, then binds touch handling. The setDataSet variants
 * refill the mDataSeries and chartLabels lists in place, set the plot area's extra width and pan
 * mode, and invalidate. run() plays an entrance animation that shrinks the top padding and then
 * applies a final decorated configuration.
 */
package com.dalberen.hospital.weight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.dalberen.hospital.weight.R;
import com.dalberen.hospital.weight.view.chart.BarChart;
import com.dalberen.hospital.weight.view.chart.BarData;
import com.dalberen.hospital.weight.view.chart.CustomLineData;
import com.dalberen.hospital.weight.view.common.IFormatterDoubleCallBack;
import com.dalberen.hospital.weight.view.common.IFormatterTextCallBack;
import com.dalberen.hospital.weight.view.renderer.XEnum.AnchorStyle;
import com.dalberen.hospital.weight.view.renderer.XEnum.Direction;
import com.dalberen.hospital.weight.view.renderer.XEnum.DotStyle;
import com.dalberen.hospital.weight.view.renderer.XEnum.DyLineStyle;
import com.dalberen.hospital.weight.view.renderer.XEnum.LineStyle;
import com.dalberen.hospital.weight.view.renderer.XEnum.PanMode;
import com.dalberen.hospital.weight.view.renderer.info.AnchorDataPoint;
import com.dalberen.hospital.weight.view.renderer.info.DyLine;
import com.dalberen.hospital.weight.view.renderer.line.PlotDot;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WristStrapMeterBarView extends ChartView implements Runnable {
    private String TAG = "BarChart01View";

    private BarChart chart = new BarChart();

    /**
     * Passed to setCategories in chartRender and refilled in place by the setDataSet variants and
     * chartLabels().
     */
    private List<String> chartLabels = new ArrayList<String>();
    private List<BarData> chartData = new ArrayList<BarData>();
    Paint mPaintToolTip = new Paint(Paint.ANTI_ALIAS_FLAG);

    PlotDot mDotToolTip = new PlotDot();

    private List<CustomLineData> mCustomLineDataset = new ArrayList<CustomLineData>();
    /**
     * Created by chartDataSet and handed to the single BarData. The setDataSet methods clear and
     * refill this same list instead of replacing it, so they need chartDataSet to have run first.
     */
    private List<Double> mDataSeries;

    private int colorORACLE = Color.rgb(92, 175, 245);
    private int colorTitalAxes = Color.rgb(143, 143, 143);
    private int colorPlotArea = Color.rgb(254, 224, 144);

    public WristStrapMeterBarView(Context context) {
        super(context, null, 0);
        initView();
    }

    public WristStrapMeterBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public WristStrapMeterBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * chartDataSet runs before chartRender, so chartData already holds the BarData when it is set
     * as the chart's data source.
     */
    private void initView() {
        chartLabels();
        chartDataSet();
        chartRender();
        bindTouch(this, chart);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the chart's drawing range equal to the view size on every resize.
        chart.setChartRange(w, h);

    }

    /**
     * Overrides the 5000/0/1000 defaults set in chartRender. It does not invalidate, so the new
     * range appears on the next draw.
     */
    public void setAxisData(int axisMax, int axisMin, int axisSteps) {
        chart.getDataAxis().setAxisMax(axisMax);
        chart.getDataAxis().setAxisMin(axisMin);
        chart.getDataAxis().setAxisSteps(axisSteps);
    }

    /**
     * Any exception during setup is logged and the remaining steps are skipped, including the
     * capture of orignalExWitdh at the end.
     */
    private void chartRender() {

        try {

            int[] ltrb = getBarLnDefaultSpadding();
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

            //柱颜色渐变方向
            chart.getBar().setGradientDirection(Direction.VERTICAL);
            //禁止缩放比例
            chart.disableScale();
            //设置XY轴数据源
            chart.setDataSource(chartData);
            chart.setCategories(chartLabels);

            //数据轴最大值与最小值，坐标轴数据段数量
            chart.getDataAxis().setAxisMax(5000);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(1000);
            chart.getDataAxis().setShowLastTick(false);


            chart.setChartDirection(Direction.VERTICAL);

            //设置数据轴标签格式
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {

                // Turns a data-axis tick value into a short label. The unit depends on both the
                // value and the current axis step.
                @Override
                public String textFormatter(String value) {
                    Double tmp = Double.parseDouble(value);
                    String label = "0";
                    // Zero is labelled "0" whatever the step.
                    if (tmp == 0d) {
                        return label;
                    }
                    DecimalFormat df = new DecimalFormat("#0");

                    double itemTemp = chart.getDataAxis().getAxisSteps();

                    // Plain integers appear only when the step is below 1000: step 100 and value
                    // 800 give "800".
                    if (tmp <= 1000 && itemTemp < 1000) {
                        return df.format(tmp) + "";
                    }

                    // Values from 1000 up to 10000, with steps under 10000, are shown in
                    // thousands: 3000 gives "3k" and 2500 gives "2.5k".
                    if (tmp >= 1000 && tmp < 10000 && itemTemp < 10000) {
                        if (tmp % 1000 == 0) {
                            label = df.format(tmp / 1000) + "";
                        } else {
                            label = tmp / 1000 + "";
                        }

                        return label + "k";
                    } else {
                        // Remaining values are shown in units of 10000 with a "w" suffix: 20000
                        // gives "2w" and 25000 gives "2.5w".
                        if (tmp % 10000 == 0) {
                            label = df.format(tmp / 10000) + "";
                        } else {
                            label = tmp / 10000 + "";
                        }

                        return label + "w";
                    }

                }
            });

            //柱顶部标签值
            chart.getBar().setItemLabelVisible(true);
            chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {

                @Override
                public String doubleFormatter(Double value) {
                    // Bar-top values are formatted as whole numbers: 1234.6 shows as "1235".
                    DecimalFormat df = new DecimalFormat("#0");

                    String label = df.format(value) + "";
                    return label;

                }
            });

            //数据轴颜色
            chart.getDataAxis().getAxisPaint().setColor(colorTitalAxes);
            chart.getCategoryAxis().getAxisPaint().setColor(colorTitalAxes);

            chart.getDataAxis().getTickMarksPaint().setColor(colorTitalAxes);
            chart.getCategoryAxis().getTickMarksPaint().setColor(colorTitalAxes);

            //标签文字大小和颜色
            chart.getDataAxis().getTickLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp13));
            chart.getCategoryAxis().getTickLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp10));

            chart.getCategoryAxis().setTickLabelMargin(getContext().getResources().getDimensionPixelOffset(R.dimen.d5));

            chart.getDataAxis().getTickLabelPaint().setColor(colorTitalAxes);
            chart.getCategoryAxis().getTickLabelPaint().setColor(colorTitalAxes);

            chart.getCategoryAxis().hideTickMarks();
            chart.getDataAxis().hideTickMarks();
            chart.getDataAxis().getAxisPaint().setStrokeWidth(1);
            chart.getCategoryAxis().getAxisPaint().setStrokeWidth(1);

            chart.getBar().getItemLabelPaint().setColor(colorORACLE);
            chart.getBar().getItemLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp7));

            chart.getPlotLegend().hide();
            chart.getPlotLegend().hideBox();

            chart.getPlotGrid().showHorizontalLines();
            chart.getPlotGrid().getHorizontalLinePaint().setColor(colorTitalAxes);
            chart.getPlotGrid().setHorizontalLineStyle(LineStyle.DASH);
            chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(0.1f);
            chart.getPlotGrid().setShowHorizontalLastLine(true);

            chart.disablePanMode();

            chart.showDyLine();
            DyLine dyl = chart.getDyLine();
            if (dyl != null) {
                dyl.setDyLineStyle(DyLineStyle.Horizontal);
                dyl.setLineDrawStyle(LineStyle.DASH);

            }
            // Records the plot's extra width right after setup, so setDataSet(data) can restore it
            // after another variant has changed it.
            orignalExWitdh = chart.getPlotArea().getExtWidth();

        } catch (Exception e) {
            Log.e(TAG, "chartRender():" + e.toString());
        }
    }

    private float orignalExWitdh = 0;

    /**
     * Used with caller-supplied labels. Pan is turned off and the extra width is set to 0, so all
     * bars fit the visible plot.
     */
    public void setDataSet(ArrayList<Double> data, ArrayList<String> labels) {
        chart.disablePanMode();
        mDataSeries.clear();
        mDataSeries.addAll(data);
        chart.getPlotArea().extWidth(0);
        chartLabels.clear();
        chartLabels.addAll(labels);
        invalidate();
    }

    /**
     * Keeps the default weekday labels and restores the extra width captured in chartRender.
     */
    public void setDataSet(ArrayList<Double> data) {
        chart.disablePanMode();
        mDataSeries.clear();
        mDataSeries.addAll(data);
        chart.getPlotArea().extWidth(orignalExWitdh);
        chartLabels();
        invalidate();
    }

    /**
     * Lays the bars out over at least seven slots. Each bar beyond seven widens the plot by one
     * seventh of its width: width 700 with 10 values gives 100 × 3 = 300 of extra width, reached
     * by horizontal panning. With fewer than seven values, blank labels are appended: 4 values get
     * 3 empty labels, so the category axis still has seven entries.
     */
    public void setDataSetMonth(ArrayList<Double> data, ArrayList<String> labels) {
        chart.enablePanMode();
        chart.setPlotPanMode(PanMode.HORIZONTAL);
        // Works on a copy, so the blank padding labels are not added to the caller's list.
        ArrayList<String> tempLabels = new ArrayList<>();
        tempLabels.addAll(labels);
        float width = chart.getPlotArea().getWidth();
        float extWidth = 0;
        if (data.size() > 7) {
            extWidth = width / 7 * (data.size() - 7);
        } else {
            for (int i = 0; i < 7 - data.size(); i++) {
                tempLabels.add("");
            }
        }
        chart.getPlotArea().extWidth(extWidth);
        mDataSeries.clear();
        mDataSeries.addAll(data);
        chartLabels.clear();
        chartLabels.addAll(tempLabels);
        invalidate();
    }

    /**
     * Creates the only series, coloured colorORACLE, with mDataSeries as its value list.
     */
    private void chartDataSet() {
        mDataSeries = new ArrayList<Double>();
        BarData BarDataA = new BarData("Oracle", mDataSeries, colorORACLE);

        chartData.add(BarDataA);
    }

    /**
     * Fills the seven weekday labels, Monday through Sunday. It runs at construction and from
     * setDataSet(data).
     */
    private void chartLabels() {
        chartLabels.clear();
        chartLabels.add("周一");
        chartLabels.add("周二");
        chartLabels.add("周三");
        chartLabels.add("周四");
        chartLabels.add("周五");
        chartLabels.add("周六");
        chartLabels.add("周日");
    }

    /**
     * Empties the category labels and redraws; the bar values are left as they are.
     */
    public void refresh() {
        chartLabels.clear();
        invalidate();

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
    public void run() {
        try {
            chartAnimation();

        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }

    }

    /**
     * Hides the data axis and legend, then over eight steps 100 ms apart lowers the top padding
     * from 8× to 1× its default: with a top default of 20 px, the padding goes 160, 140, ... 20.
     * postInvalidate is used because this can run off the UI thread. drawLast is applied just
     * before the last redraw, so the final frame shows the full configuration.
     */
    private void chartAnimation() {
        try {

            chart.getDataAxis().hide();
            chart.getPlotLegend().hide();

            int[] ltrb = getBarLnDefaultSpadding();
            for (int i = 8; i > 0; i--) {
                Thread.sleep(100);
                chart.setPadding(ltrb[0], ltrb[1] * i, ltrb[2], ltrb[3]);
                if (1 == i) {
                    drawLast();
                }
                postInvalidate();
            }
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Final look after the animation: title and subtitle, click focus, data axis and legend shown
     * again, four anchor points, a vertical gradient background, a rounded border, a plot
     * background, and a custom line at value 60 added to mCustomLineDataset.
     */
    private void drawLast() {
        chart.setTitle("数据库统计");
        chart.addSubtitle("(XCL-Charts Demo)");
        chart.getPlotTitle().getTitlePaint().setColor(colorTitalAxes);
        chart.getPlotTitle().getSubtitlePaint().setColor(colorTitalAxes);

        chart.ActiveListenItemClick();
        chart.showClikedFocus();

        chart.disablePanMode();
        chart.getDataAxis().show();
        chart.getPlotLegend().show();

        chart.hideBarEqualAxisMin();

        //绘固定点
        List<AnchorDataPoint> mAnchorSet = new ArrayList<AnchorDataPoint>();
        AnchorDataPoint an1 = new AnchorDataPoint(2, 0, AnchorStyle.CIRCLE);
        an1.setAlpha(200);
        an1.setBgColor(Color.rgb(203, 189, 231));
        AnchorDataPoint an2 = new AnchorDataPoint(1, 1, AnchorStyle.CIRCLE);
        an2.setBgColor(Color.GRAY);


        AnchorDataPoint an3 = new AnchorDataPoint(0, 2, AnchorStyle.RECT);
        an3.setBgColor(Color.rgb(255, 145, 126));

        AnchorDataPoint an4 = new AnchorDataPoint(0, 1, AnchorStyle.CAPRECT);
        an4.setBgColor(Color.rgb(255, 145, 126));
        an4.setAnchor("我是批注");


        mAnchorSet.add(an1);
        mAnchorSet.add(an2);
        mAnchorSet.add(an3);
        mAnchorSet.add(an4);
        chart.setAnchorDataPoint(mAnchorSet);


        chart.setApplyBackgroundColor(true);
        chart.setBackgroundColor(Direction.VERTICAL, Color.rgb(69, 117, 180), Color.rgb(224, 243, 248));

        chart.getBorder().setBorderLineColor(Color.rgb(181, 64, 1));
        chart.getBorder().getLinePaint().setStrokeWidth(3f);

        chart.getPlotArea().setBackgroundColor(true, colorPlotArea);

        chart.showRoundBorder();

        CustomLineData line1 = new CustomLineData("分界", 60d, Color.rgb(218, 198, 61), 7);
        line1.setCustomLineCap(DotStyle.HIDE);
        line1.setLabelHorizontalPostion(Align.RIGHT);
        line1.getLineLabelPaint().setColor(Color.RED);
        mCustomLineDataset.add(line1);
        chart.setCustomLines(mCustomLineDataset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        event.getAction();
        return true;
    }

    /**
     * 获取默认的边距
     */
    protected int[] getBarLnDefaultSpadding() {
        // Values are in the order left, top, right, bottom, matching chart.setPadding(ltrb[0..3]);
        // chartAnimation scales only the top value.
        int[] padding = new int[]{getContext().getResources().getDimensionPixelOffset(R.dimen.d40),
                getContext().getResources().getDimensionPixelOffset(R.dimen.d20),
                getContext().getResources().getDimensionPixelOffset(R.dimen.d20),
                getContext().getResources().getDimensionPixelOffset(R.dimen.d10),};
        return padding;
    }

    /**
     * Same left, top, right, bottom order, with a larger top value.
     */
    protected int[] getPieDefaultSpadding() {
        int[] padding = new int[]{getContext().getResources().getDimensionPixelOffset(R.dimen.d20),
                getContext().getResources().getDimensionPixelOffset(R.dimen.d65),
                getContext().getResources().getDimensionPixelOffset(R.dimen.d20),
                getContext().getResources().getDimensionPixelOffset(R.dimen.d20),};
        return padding;
    }

}
