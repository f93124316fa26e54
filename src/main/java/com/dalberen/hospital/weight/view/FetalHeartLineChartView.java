/*
 * Draws a horizontally pannable line chart on a LineDetailChart. Its category axis carries time
 * labels in 20-second steps and its data axis runs from 0 to 240. initView builds the labels, the
 * series list and the renderer settings in that order, then binds touch handling. Callers feed
 * values through addChartData, lengthen the time axis with addChartLabel and call refresh to
 * redraw; these methods edit the same lists the chart was given, so changes appear on the next
 * draw. A touch-up moves the vertical dynamic line and, when a point is hit, shows a focus ring
 * and a tooltip.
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
import com.dalberen.hospital.weight.view.chart.LineData;
import com.dalberen.hospital.weight.view.chart.LineDetailChart;
import com.dalberen.hospital.weight.view.common.IFormatterTextCallBack;
import com.dalberen.hospital.weight.view.event.click.PointPosition;
import com.dalberen.hospital.weight.view.renderer.XEnum;
import com.dalberen.hospital.weight.view.renderer.plot.PlotAreaRender;

import java.text.DecimalFormat;
import java.util.LinkedList;

public class FetalHeartLineChartView extends ChartView {
    private String TAG = "LineChart01View";
    /**
     * The chart engine that every method configures; chartRender hands it references to mLabels
     * and chartData.
     */
    private LineDetailChart chart = new LineDetailChart();
    /**
     * Category labels. The last entry is always an empty placeholder, and addChartLabel inserts
     * new labels in front of it.
     */
    private LinkedList<String> mLabels = new LinkedList<String>();
    /**
     * Series handed to the chart as its data source; triggerClick indexes it by the hit record's
     * data id.
     */
    private LinkedList<LineData> chartData = new LinkedList<LineData>();
    private Paint mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinkedList<Double> mChartBindData;
    private LinkedList<Double> mChartBindData2;
    private int mColorGreen = Color.rgb(122, 188, 28);
    private int mColorGray = Color.rgb(143, 143, 143);
    /**
     * Pixel width of one label step, read from d55. It is the initial extra plot width, and each
     * addChartLabel call adds it again.
     */
    private int exWidth;

    public FetalHeartLineChartView(Context context) {
        super(context);
        initView();
    }

    public FetalHeartLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FetalHeartLineChartView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Order matters: exWidth must be read before chartRender uses it, and the label and series
     * lists must be filled before chartRender passes them to the chart.
     */
    private void initView() {
        exWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.d55);
        chartLabels();
        chartDataSet();
        chartRender();

        this.bindTouch(this, chart);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The chart only learns its drawing size here, so it has no range before the first layout
        // pass.
        chart.setChartRange(w, h);
    }

    private void chartRender() {
        try {
            // The array is ordered left, top, right, bottom; the tick-mark margins below are set
            // 20 px inside the right and bottom padding.
            int[] ltrb = getBarLnDefaultSpadding();
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);

            chart.setXTickMarksOffsetMargin(ltrb[2] - 20);
            chart.setYTickMarksOffsetMargin(ltrb[3] - 20);

            chart.setCategories(mLabels);
            chart.setDataSource(chartData);
            chart.getDataAxis().hideTickMarks();
            chart.getDataAxis().getAxisPaint().setColor(mColorGray);
            chart.getCategoryAxis().hideTickMarks();
            chart.getCategoryAxis().getAxisPaint().setColor(mColorGray);
            chart.getCategoryAxis().getTickLabelPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
            chart.getCategoryAxis().getTickLabelPaint().setColor(mColorGray);

            chart.getCategoryAxis().setPaddingTop(this.getContext().getResources().getDimension(R.dimen.d20));
            chart.getCategoryAxis().setAxisSteps(5);
            // 0 to 240 in steps of 30 gives eight intervals; setShowLastTick(false) further down
            // hides the label at the top tick.
            chart.getDataAxis().setAxisMax(240);
            chart.getDataAxis().setAxisMin(0);
            chart.getDataAxis().setAxisSteps(30);
            chart.getDataAxis().getTickLabelPaint()
                    .setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
            chart.getDataAxis().getTickLabelPaint().setColor(Color.rgb(143, 143, 143));

            chart.getPlotGrid().showHorizontalLines();
            chart.getPlotGrid().showVerticalLines();
            chart.getPlotGrid().getVerticalLinePaint().setColor(mColorGray);
            chart.getPlotGrid().getHorizontalLinePaint().setColor(mColorGray);
            chart.getPlotGrid().setFirstHorizontalLine(false);
            chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(0.1f);
            chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DASH);
            chart.getPlotGrid().getVerticalLinePaint().setStrokeWidth(0.1f);
            chart.getPlotGrid().setVerticalLineStyle(XEnum.LineStyle.DASH);
            chart.getPlotGrid().setFirstVerticalLine(false);
            // A grid step of 5 matches the category axis step count set above.
            chart.getPlotGrid().setAxisStep(5);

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

            chart.ActiveListenItemClick();
            chart.extPointClickRange(5);
            chart.showClikedFocus();


            chart.showDyLine();
            chart.getDyLine().setDyLineStyle(XEnum.DyLineStyle.Vertical);
            // Widens the plot area past the view by exWidth; together with the horizontal pan mode
            // this lets the user scroll along the time axis.
            chart.getPlotArea().extWidth(exWidth);
            // Any exception anywhere in this block, including a failed cast here, is logged by the
            // catch below, and every setting after the failing call is left unapplied.
            PlotAreaRender r = (PlotAreaRender) chart.getPlotArea();
            // Moves the plot's left edge a further d10 to the left.
            r.setLeft( chart.getPlotArea().getLeft()-getContext().getResources().getDimension(R.dimen.d10) );

            chart.setDataAxisLocation(XEnum.AxisLocation.LEFT);
            chart.setCategoryAxisLocation(XEnum.AxisLocation.BOTTOM);
            chart.getClipExt().setExtRight(0);

            chart.setXCoordFirstTickmarksBegin(false);
            chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
            chart.getPlotLegend().getPaint().setTextSize(getContext().getResources().getDimension(R.dimen.sp15));
            chart.disableScale();
            chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
            chart.getDataAxis().setShowLastTick(false);

            // Parses each tick value and formats it with no decimals, e.g. "30.0" becomes "30"; a
            // non-numeric value throws NumberFormatException.
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
                @Override
                public String textFormatter(String value) {
                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#0");
                    String label = df.format(tmp).toString();
                    return label;
                }
            });


        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Only lineData2 is added to chartData, and it is backed by mChartBindData, so values appended
     * with addChartData are the ones drawn, with dots hidden.
     */
    private void chartDataSet() {
        mChartBindData = new LinkedList<Double>();
        new LineData("收缩压", mChartBindData, Color.rgb(255, 175, 4));

        mChartBindData2 = new LinkedList<Double>();
        LineData lineData2 = new LineData("舒张压", mChartBindData, Color.rgb(255, 175, 4));
        lineData2.setDotStyle(XEnum.DotStyle.HIDE);



        chartData.add(lineData2);

    }

    /**
     * Empties the shared list in place so the chart's series keeps the same list reference; call
     * refresh afterwards to redraw.
     */
    public void clearChartData() {
        mChartBindData.clear();
    }

    /**
     * Appends one value to the drawn series; nothing is redrawn until refresh or another
     * invalidation.
     */
    public void addChartData(Double data) {
        mChartBindData.add(data);
    }

    /**
     * Returns the live list the chart draws from, so a caller's edits change the chart.
     */
    public LinkedList<Double> getChartData() {
        return mChartBindData;
    }

    public void refresh() {
        this.invalidate();
    }

    /**
     * Adds the drag delta to the current pan offset. Example: offset x 10, oldX 100, newX 80 gives
     * tox = 10 + 80 - 100 = -10. If getTranslateXY returns null, nothing changes.
     */
    public void setLocation(float oldX, float oldY, float newX,
                            float newY) {
        float[] txy = chart.getTranslateXY();
        if (txy != null) {
            float px = txy[0];
            float py = txy[1];

            float tox = txy[0] + newX - oldX;
            float toy = txy[1] + newY - oldY;
            if (chart.getCtlPanRangeStatus()) {
                float xr = 1.0f;
                float yr = 1.0f;

                Float.compare(Math.abs(tox), xr);
                Float.compare(Math.abs(toy), yr);

            }
            chart.setTranslateXY(tox, toy);

            // Redraws only the chart's rectangle, with its float bounds truncated to int.
            this.invalidate((int) chart.getLeft(), (int) chart.getTop(),
                    (int) chart.getRight(), (int) chart.getBottom());
        }
    }

    /**
     * Seven labels covering 0 to 2:00 in 20-second steps, followed by the empty placeholder that
     * must stay last.
     */
    private void chartLabels() {
        mLabels.clear();
        mLabels.add("0(分:秒)");
        mLabels.add("00:20");
        mLabels.add("00:40");
        mLabels.add("01:00");
        mLabels.add("01:20");
        mLabels.add("01:40");
        mLabels.add("02:00");
        mLabels.add("");
    }

    /**
     * Builds the next time label from the count of real labels: each index is 20 s, with index / 3
     * as minutes and index % 3 selecting 00, 20 or 40 seconds. Example: 8 entries gives runNum 7,
     * so divNum 2 and modNum 1, giving "02:20". Minutes below 10 are zero-padded.
     */
    public void addChartLabel() {
        int runNum = mLabels.size() -1;
        int divNum = runNum/3;
        int modNum = runNum%3;
        String min="";
        String second="";
        switch (modNum){
            case 0:
                second="00";
                if (divNum<10){
                    min = "0"+divNum;
                }else {
                    min=divNum+"";
                }
                break;
            case 1:
                second="20";
                if (divNum<10){
                    min = "0"+divNum;
                }else {
                    min=divNum+"";
                }
                break;
            case 2:
                second="40";
                if (divNum+0<10){
                    min = "0"+(divNum);
                }else {
                    min=(divNum)+"";
                }
                break;
        }
        // Inserting at size - 1 keeps the empty placeholder as the last label.
        mLabels.add(mLabels.size() - 1, min+":"+second);
        // Each new label adds exWidth to the current extra width, so the plot grows by one step
        // per call.
        chart.getPlotArea().extWidth(chart.getPlotArea().getExtWidth() + exWidth);
    }

    @Override
    public void render(Canvas canvas) {
        // A failing draw is logged and swallowed, not thrown to the caller.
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
     * The dynamic line follows every tap. When item-click listening is off, the method only
     * redraws for that line and skips the hit test.
     */
    private void triggerClick(float x, float y) {

        if (chart.getDyLineVisible()) {
            chart.getDyLine().setCurrentXY(x, y);
        }

        if (!chart.getListenItemClickStatus()) {
            if (chart.getDyLineVisible()) {
                this.invalidate();
            }
            return;
        }

        PointPosition record = chart.getPositionRecord(x, y);
        if (record != null) {
            // The data id selects the series and the child id selects the point within it.
            LineData lData = chartData.get(record.getDataID());
            Double lValue = lData.getLinePoint().get(
                    record.getDataChildID());
            float r = record.getRadius();
            // The focus ring radius is 1.5 times the point radius, e.g. r = 4 gives 6.
            chart.showFocusPointF(record.getPosition(), 0.5f * r + r);


            chart.getFocusPaint().setStyle(Paint.Style.STROKE);
            chart.getFocusPaint().setStrokeWidth(3.0f);
            // chartData holds a single series here, so the data id is 0 and the ring is red.
            if (record.getDataID() >= 3) {
                chart.getFocusPaint().setColor(Color.BLUE);
            } else {
                chart.getFocusPaint().setColor(Color.RED);
            }

            mPaintTooltips.setColor(Color.RED);

            chart.getToolTip().setCurrentXY(record.getPosition().x,
                    record.getPosition().y);

            chart.getToolTip().addToolTip(" Key:" + lData.getLineKey(),
                    mPaintTooltips);
            chart.getToolTip().addToolTip(" Label:" + lData.getLabel(),
                    mPaintTooltips);
            chart.getToolTip().addToolTip(
                    " Current Value:" + Double.toString(lValue),
                    mPaintTooltips);


            // Adds one tooltip line for each series that has a point at the same index; shorter
            // series are skipped.
            int cid = record.getDataChildID();
            for (LineData l : chartData) {
                if (cid < l.getLinePoint().size()) {
                    String xLabels = Double.toString(l.getLinePoint().get(cid));
                    chart.getToolTip().addToolTip(
                            "Line:" + l.getLabel() + "," + xLabels,
                            mPaintTooltips);
                }
            }

            this.invalidate();
        } else {
            if (chart.getDyLineVisible()) {
                this.invalidate();
            }
        }
    }

    /**
     * Returns pixel padding as left d40, top 0, right d20, bottom d40.
     */
    protected int[] getBarLnDefaultSpadding() {
        int left = getContext().getResources().getDimensionPixelOffset(R.dimen.d40);
        int right = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        int top = 0;
        int bottom = getContext().getResources().getDimensionPixelOffset(R.dimen.d40);

        int[] ltrb = new int[4];
        ltrb[0] = left;
        ltrb[1] = top;
        ltrb[2] = right;
        ltrb[3] = bottom;

        return ltrb;
    }

    /**
     * Same left, top, right, bottom order, with d20 on three sides and 0 on top.
     */
    protected int[] getPieDefaultSpadding() {
        int left = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        int right = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);
        int top = 0;
        int bottom = getContext().getResources().getDimensionPixelOffset(R.dimen.d20);

        int[] ltrb = new int[4];
        ltrb[0] = left;
        ltrb[1] = top;
        ltrb[2] = right;
        ltrb[3] = bottom;
        return ltrb;
    }

    /**
     * Puts the pan offset back to the origin and redraws the chart's rectangle.
     */
    public void resetTranslate() {
        chart.setTranslateXY(0, 0);
        this.invalidate((int) chart.getLeft(), (int) chart.getTop(),
                (int) chart.getRight(), (int) chart.getBottom());
    }

}
