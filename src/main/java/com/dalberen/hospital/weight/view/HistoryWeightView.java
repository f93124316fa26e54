/*
 * Shows a horizontally pannable history line of values, drawn in white on a LineChart whose data
 * axis spans 10 to 110. initView installs an empty series and the renderer settings. setData later
 * replaces the series and the date list together, adds one blank category label per value and
 * widens the plot when there are more than seven values. On touch-up, a hit point's value goes to
 * the registered HistoryWeightPointClickListener, and a tooltip shows that point's date text.
 * mDataDate must stay aligned index for index with the series, because the tooltip looks up dates
 * by the hit point's child index.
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

public class HistoryWeightView extends ChartView {
    private String TAG = "LineChart01View";
    private LineChart chart = new LineChart();
    private LinkedList<String> labels = new LinkedList<String>();
    private LinkedList<LineData> chartData = new LinkedList<LineData>();
    /**
     * Date strings parallel to the series values; setData replaces them.
     */
    private ArrayList<String> mDataDate = new ArrayList<String>();
    private Paint mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HistoryWeightPointClickListener historyWeightPointClickListener;
    /**
     * Plot extra width captured at the end of chartRender. setData always starts from this base,
     * so repeated calls do not pile up width.
     */
    private float orignalExWitdh;
    /**
     * White with alpha 0, i.e. fully transparent; used to hide the label box background and
     * border.
     */
    private final int COLOR_WHITE = Color.argb(0,255,255,255);

    public HistoryWeightView(Context context) {
        super(context);
        initView();
    }

    public HistoryWeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HistoryWeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * orignalExWitdh is read at the end of chartRender, so the render settings must come after the
     * series is set up.
     */
    private void initView() {
        chartLabels();
        chartDataSet();
        chartRender();

        this.bindTouch(this, chart);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chart.setChartRange(w, h);
    }

    private void chartRender() {
        try {
            int[] ltrb = getBarLnDefaultSpadding();
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

            chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
            chart.disableScale();
            chart.setCategories(labels);
            chart.setDataSource(chartData);
            chart.getDataAxis().setAxisMax(110);
            chart.getDataAxis().setAxisMin(10);
            chart.getDataAxis().setAxisSteps(10);
            chart.getDataAxis().setShowDetailDataAxis(true);
            chart.getDataAxis().setShowDetailStep(5);
            chart.getDataAxis().setAxisLineStyle(
                    XEnum.AxisLineStyle.NO_LINE);
            chart.getCategoryAxis().setAxisLineStyle(
                    XEnum.AxisLineStyle.DASH_WITH_TEXT);
            chart.getCategoryAxis().setDashLineStyleInnerText("历史记录");

            chart.ActiveListenItemClick();
            // Tap tolerance around each point, in pixels taken from d10.
            chart.extPointClickRange(this.getContext().getResources().getDimensionPixelOffset(R.dimen.d10));
            chart.showClikedFocus();



            chart.showDyLine();
            chart.getDyLine().setDyLineStyle(XEnum.DyLineStyle.Vertical);

            chart.getDataAxis().getTickMarksPaint().setColor(Color.WHITE);
            chart.getDataAxis().getTickLabelPaint().setColor(Color.WHITE);
            chart.getDataAxis().setHorizontalTickAlign(Paint.Align.RIGHT);
            chart.getDataAxis().getTickLabelPaint().setTextAlign(Paint.Align.LEFT);
            chart.getDataAxis().getAxisPaint().setColor(Color.WHITE);
            chart.setDataAxisLocation(XEnum.AxisLocation.LEFT);
            chart.setCategoryAxisLocation(XEnum.AxisLocation.BOTTOM);


            chart.setXCoordFirstTickmarksBegin(true);
            chart.setShowClipLegend(false);
            chart.setShowAxisVerticalTick(false);
            // Formats tick values with no decimals, e.g. "20.0" becomes "20"; a non-numeric value
            // throws NumberFormatException.
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
                @Override
                public String textFormatter(String value) {
                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#0");
                    String label = df.format(tmp).toString();
                    return label;
                }
            });
            mDataDate = new ArrayList<>();
            // Snapshot of the chart's default extra width, used as the base in setData.
            orignalExWitdh = chart.getPlotArea().getExtWidth();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Gives the chart an empty white series before any setData call; dot labels are visible,
     * inside a transparent box.
     */
    private void chartDataSet() {
        LinkedList<Double> dataSeries6 = new LinkedList<Double>();
        LineData lineData6 = new LineData("圆环2", dataSeries6, Color.WHITE);

        lineData6.setDotStyle(XEnum.DotStyle.DOT);
        lineData6.getPlotLine().getDotPaint().setColor(Color.WHITE);
        lineData6.setLabelVisible(true);
        lineData6.getDotLabelPaint().setColor(Color.WHITE);
        lineData6.getLabelOptions().getBox().getBackgroundPaint().setColor(Color.argb(0,255,255,255));
        lineData6.getLabelOptions().getBox().setBorderLineColor(Color.argb(0,255,255,255));
        chartData.add(lineData6);
    }

    /**
     * Left empty; setData builds the labels, one blank entry per value.
     */
    private void chartLabels() {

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
        // The click is handled before ChartView sees the event; true is always returned so the
        // view keeps receiving the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.triggerClick(event.getX(), event.getY());
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * A miss does nothing and triggers no redraw. A hit on a null value throws when it is unboxed
     * for the listener, and dates shorter than the series make mDataDate.get throw.
     */
    private void triggerClick(float x, float y) {
        PointPosition record = chart.getPositionRecord(x, y);
        if (record != null) {
            LineData lData = chartData.get(record.getDataID());
            Double lValue = lData.getLinePoint().get(record.getDataChildID());
            if(historyWeightPointClickListener != null){
                historyWeightPointClickListener.onPointClick(lValue);
            }
            String temp = mDataDate.get(record.getDataChildID());
            chart.getToolTip().hideBackground();
            chart.getToolTip().getBorderPaint().setColor(Color.WHITE);
            chart.getToolTip().setCurrentXY(record.getPosition().x,
                    record.getPosition().y);
            chart.getToolTip().setStyle(XEnum.DyInfoStyle.CAPRECT);
            mPaintTooltips.setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
            mPaintTooltips.setColor(Color.WHITE);
            // Shows the date text after the first "-", e.g. "A-B-C" shows "B-C". With no "-",
            // indexOf returns -1, so the whole string is shown.
            chart.getToolTip().addToolTip("检测时间:" + temp.substring(temp.indexOf("-") + 1), mPaintTooltips);
            chart.getToolTip().setAlign(Paint.Align.CENTER);
            this.invalidate();
        }
    }




    /**
     * Returns pixel padding as left d12, top d24, right 0 dp and bottom d10.
     */
    protected int[] getBarLnDefaultSpadding() {
        int left = this.getContext().getResources().getDimensionPixelOffset(R.dimen.d12);
        int top = this.getContext().getResources().getDimensionPixelOffset(R.dimen.d24);
        int right = ViewUtil.dipToPx(this.getContext(), 0);
        int bottom = this.getContext().getResources().getDimensionPixelOffset(R.dimen.d10);
        int[] ltrb = new int[4];
        ltrb[0] = left;
        ltrb[1] = top;
        ltrb[2] = right;
        ltrb[3] = bottom;

        return ltrb;
    }

    protected int[] getPieDefaultSpadding() {
        int left = this.getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        int top = this.getContext().getResources().getDimensionPixelOffset(R.dimen.d65);
        int right = this.getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        int bottom = this.getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        int[] ltrb = new int[4];
        ltrb[0] = left;
        ltrb[1] = top;
        ltrb[2] = right;
        ltrb[3] = bottom;
        return ltrb;
    }

    /**
     * Replaces the chart's only series with the given values and replaces the dates. It sets one
     * blank label per value and widens the plot by d4 for each value beyond seven. Example: 10
     * values gives the base width plus 3 * d4.
     */
    public void setData(LinkedList<Double> data, ArrayList<String> dates) {
        chartData.clear();
        labels.clear();

        LinkedList<Double> dataSeries6 = data;

        LineData lineData6 = new LineData("圆环2", dataSeries6, Color.WHITE);

        lineData6.setDotStyle(XEnum.DotStyle.DOT);
        lineData6.getPlotLine().getDotPaint().setColor(Color.WHITE);
        lineData6.setLabelVisible(true);
        lineData6.getDotLabelPaint().setColor(Color.WHITE);
        lineData6.getLabelOptions().getBox().getBackgroundPaint().setColor(COLOR_WHITE);
        lineData6.getLabelOptions().getBox().setBorderLineColor(COLOR_WHITE);
        chartData.add(lineData6);

        mDataDate.clear();
        mDataDate.addAll(dates);

        int width = this.getContext().getResources().getDimensionPixelOffset(R.dimen.d4);

        float exWidth = orignalExWitdh;
        if(data.size() > 7) {
            exWidth += (data.size() - 7) * width;
        }


        for (int i=0;i<data.size();i++)
            labels.add("");
        // A single value gets a second blank label, so the category axis always has at least two
        // entries.
        if(labels.size()==1){
            labels.add("");
        }

        // Sets the extra width absolutely, from the snapshot base, not from the current width.
        chart.getPlotArea().extWidth(exWidth);
    }

    /**
     * Returns the first series' points, or null when chartData is empty.
     */
    public LinkedList<Double> getData() {
        if (chartData != null && !chartData.isEmpty()) {
            LineData ld = chartData.get(0);
            return (LinkedList<Double>) ld.getLinePoint();
        }
        return null;
    }

    /**
     * Receives the value of the point the user tapped.
     */
    public interface HistoryWeightPointClickListener{
        void onPointClick(double value);
    }

    /**
     * Passing null stops the click callbacks; the tooltip is still shown.
     */
    public void setHistoryWeightPointClickListener(HistoryWeightPointClickListener historyWeightPointClickListener) {
        this.historyWeightPointClickListener = historyWeightPointClickListener;
    }
}
