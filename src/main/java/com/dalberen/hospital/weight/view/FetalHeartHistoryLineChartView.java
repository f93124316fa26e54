/*
 * Draws a single-series line chart of readings on a 0 to 300 value axis, loaded either as a week
 * or as a month of dated entries, and shows a focus ring and a value tooltip when a point is
 * tapped. Each constructor runs initView, which clears the labels, builds the one LineData series
 * over mChartBindData, then styles the LineChart and binds touch handling. Callers fill the data
 * with setWeekChartData or setMonthChartData, which refill the same list objects already handed to
 * the chart, and then call refresh to redraw. Drawing goes through render to the chart, and taps
 * go from onTouchEvent to triggerClick.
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

public class FetalHeartHistoryLineChartView extends ChartView{

    private String TAG = "LineChart01View";

    private LineChart chart = new LineChart();
    private LinkedList<String> mLabels = new LinkedList<String>();
    /**
     * Holds one LineData, added in chartDataSet, so the data IDs in a tapped point's record index
     * into this list.
     */
    private LinkedList<LineData> chartData = new LinkedList<LineData>();

    private Paint  mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);

    //Bind data to the chart panel
    private LinkedList<Double> mChartBindData;

    private int mColorGreen = Color.rgb(122, 188, 28);
    private int  mColorGray = Color.rgb(143, 143, 143);// coordinate
    /**
     * Created in chartRender and appended to by both setters, so it must exist before either
     * setter runs.
     */
    private ArrayList<String> mDataDate;

    /**
     * The plot-area width extension read back after chartRender sets it to 100; month data widens
     * the plot from this baseline.
     */
    private float orignalExWitdh;

    public FetalHeartHistoryLineChartView(Context context) {
        super(context);
        initView();
    }

    public FetalHeartHistoryLineChartView(Context context, AttributeSet attrs,
                                          int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FetalHeartHistoryLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }



    /**
     * The order matters: chartDataSet must create mChartBindData and fill chartData before
     * chartRender passes chartData to the chart, and chartRender creates mDataDate and records the
     * baseline width that the setters rely on.
     */
    private void initView() {
        chartWeekLabels();
        chartDataSet();
        chartRender();
        this.bindTouch(this, chart);
    }

    /**
     * The chart has no drawing range until layout reports the view size, so every resize is
     * forwarded to it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //Pass the view size to the chart
        chart.setChartRange(w, h);
    }

    private void chartRender() {
        try {

            //The spacing between the ltrb four sides of the panel and the view
            int[] ltrb = getBarLnDefaultSpadding();
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
            // The tick offsets sit 20 pixels inside the right and bottom paddings.
            chart.setXTickMarksOffsetMargin(ltrb[2]-20);
            chart.setYTickMarksOffsetMargin(ltrb[3]-20);
            //Axis
            chart.setCategories(mLabels);
            chart.setDataSource(chartData);
            chart.getDataAxis().hideTickMarks();
            chart.getDataAxis().getAxisPaint().setColor(mColorGray);
            chart.getCategoryAxis().hideTickMarks();
            chart.getCategoryAxis().getAxisPaint().setColor(mColorGray);
            chart.getCategoryAxis().getTickLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp17));
            chart.getCategoryAxis().getTickLabelPaint().setColor(mColorGray);
            chart.getCategoryAxis().setPaddingTop(getContext().getResources().getDimension(R.dimen.d25));

            //Set axis range and label color and size
            chart.getDataAxis().setAxisMax(300);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(60);
            chart.getDataAxis().getTickLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp14));
            chart.getDataAxis().getTickLabelPaint().setColor(Color.rgb(143, 143, 143));

            //Axis tick grid display
            chart.getPlotGrid().showHorizontalLines();
            chart.getPlotGrid().showVerticalLines();
            chart.getPlotGrid().setFirstHorizontalLine(false);
            chart.getPlotGrid().setShowHorizontalLastLine(false);
            chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(0.1f);
            chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DASH);
            chart.getPlotGrid().getVerticalLinePaint().setStrokeWidth(0.1f);
            chart.getPlotGrid().setVerticalLineStyle(XEnum.LineStyle.DASH);
            chart.getPlotGrid().setFirstVerticalLine(false);

            //title
            chart.setTitle("");
            chart.setTitleAlign(XEnum.HorizontalAlign.LEFT);
            chart.setTitleVerticalAlign(XEnum.VerticalAlign.BOTTOM);
            chart.getPlotTitle().setOffsetX(getContext().getResources().getDimension(R.dimen.d20));
            chart.getPlotTitle().getTitlePaint().setColor(mColorGreen);
            chart.getPlotTitle().getTitlePaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp20));
            chart.getPlotTitle().setSubtitle("");
            chart.getPlotTitle().setSubTitlePosition(XEnum.TitlePosition.RIGHT);
            chart.getPlotTitle().getSubtitlePaint().setColor(mColorGray);
            chart.getPlotTitle().getSubtitlePaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp20));
            chart.hideBorder();
            //Enable listening for line point click events
            chart.ActiveListenItemClick();
            //Increase the click range of each point
            chart.extPointClickRange(5);
            //Click on the point to display a circular selection ring prompt
            chart.showClikedFocus();
            //Vertical cursor line
            chart.showDyLine();
            chart.getDyLine().setDyLineStyle(XEnum.DyLineStyle.Vertical);


            //Chart panel transform and margin
            chart.getPlotArea().extWidth(100);
            chart.setDataAxisLocation(XEnum.AxisLocation.LEFT);
            chart.setCategoryAxisLocation(XEnum.AxisLocation.BOTTOM);
            chart.getClipExt().setExtRight(0);
            chart.setXCoordFirstTickmarksBegin(true);


            //legend
            chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
            chart.getPlotLegend().getPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp15));
            chart.getPlotLegend().show();

            chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
            chart.disableScale();
            //Do not show the last coordinate of the axis
            chart.getDataAxis().setShowLastTick(false);

            // The "#0" pattern drops the decimals from tick labels, so "120.0" becomes "120" and
            // "59.6" rounds to "60".
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#0");
                    String label = df.format(tmp).toString();
                    return label;
                }
            });

            mDataDate = new ArrayList<>();

            orignalExWitdh = chart.getPlotArea().getExtWidth();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void chartDataSet() {
        mChartBindData = new LinkedList<Double>();
        LineData lineData = new LineData("\u6536\u7f29\u538b", mChartBindData,
                Color.rgb(255,175,4));
        lineData.setDotStyle(XEnum.DotStyle.RING);
        lineData.getPlotLine().getDotPaint().setColor(Color.rgb(255,175,4));
        lineData.getDotLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
        lineData.setLabelVisible(true);
        lineData.getPlotLine().getPlotDot().setRingInnerColor(Color.WHITE);
        lineData.setLineStyle(XEnum.LineStyle.SOLID);
        lineData.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
        chartData.add(lineData);

    }

    /**
     * Replaces the values in place and resets the labels before appending the new ones; dates are
     * appended without clearing. Nothing is redrawn until refresh is called.
     */
    public void setWeekChartData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates){
        mChartBindData.clear();
        mChartBindData.addAll(data);
        chartWeekLabels();
        mLabels.addAll(labels);
        mDataDate.addAll(dates);
    }

    /**
     * Widens the plot so dense months stay readable: with 10 values the extension is the baseline
     * plus 3 times the d4 dimension in pixels, while 7 or fewer values restore the baseline, so a
     * wide month does not carry over into a short one.
     */
    public void setMonthChartData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates){
        mChartBindData.clear();
        mChartBindData.addAll(data);
        chartMonthLabels(labels);
        mDataDate.addAll(dates);
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.d4);
        float exWidth = orignalExWitdh;
        if(mChartBindData.size() > 7){
            exWidth += (mChartBindData.size() - 7) * width;
        }
        chart.getPlotArea().extWidth(exWidth);
    }

    /**
     * The setters do not invalidate by themselves, so call this after loading data.
     */
    public void refresh(){
        this.invalidate();
    }

    private void chartWeekLabels() {
        mLabels.clear();
    }

    /**
     * The blank entry gives one more category than the supplied labels, so 30 day labels yield 31
     * categories with the last one empty.
     */
    private void chartMonthLabels(ArrayList<String> labels) {
        mLabels.clear();
        mLabels.addAll(labels);
        mLabels.add("");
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
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            triggerClick(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * Does nothing unless item-click listening was enabled in chartRender.
     */
    private void triggerClick(float x, float y) {
        if (!chart.getListenItemClickStatus())
            return;
        PointPosition record = chart.getPositionRecord(x, y);
        // A miss on every point sets no focus ring or tooltip, and it redraws only when the
        // vertical cursor line is shown.
        if (null == record) {
            if (chart.getDyLineVisible()) {
                this.invalidate();
            }
            return;
        }
        LineData lData = chartData.get(record.getDataID());
        // The record's child ID is the tapped value's index within that series' point list.
        Double lValue = lData.getLinePoint().get(record.getDataChildID());
        float r = record.getRadius();
        // The focus ring is 1.5 times the dot's hit radius, so a radius of 6 draws a ring of 9.
        chart.showFocusPointF(record.getPosition(), r + (0.5f * r));
        chart.getFocusPaint().setStyle(Paint.Style.STROKE);
        chart.getFocusPaint().setStrokeWidth(3);
        // The ring colour is chosen by series index: blue from index 3 upward, red below.
        if (record.getDataID() >= 3) {
            chart.getFocusPaint().setColor(Color.BLUE);
        } else {
            chart.getFocusPaint().setColor(Color.RED);
        }

        chart.getToolTip().setCurrentXY(record.getPosition().x,record.getPosition().y);
        // Double.toString keeps the decimal, so a value of 120 shows as " Current Value:120.0".
        chart.getToolTip().addToolTip(" Current Value:" + Double.toString(lValue), mPaintTooltips);
        this.invalidate();
    }

    /**
     * Returns left, top, right and bottom paddings in pixels: d40, 0, d20 and d40.
     */
    protected int[] getBarLnDefaultSpadding() {
        int[] ltrb = new int[4];
        ltrb[0] = getContext().getResources().getDimensionPixelOffset(R.dimen.d40);
        ltrb[1] = ViewUtil.dipToPx(getContext(), 0);
        ltrb[2] = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        ltrb[3] = getContext().getResources().getDimensionPixelOffset(R.dimen.d40);
        return ltrb;
    }

    /**
     * Returns left, top, right and bottom paddings of d20, d65, d20 and d20 in pixels.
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
