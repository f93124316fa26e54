/*
 * A scrolling line chart view that shows one series of numeric points, with X-axis labels and a
 * date string for each point. The constructor reads styling from XML attributes, then builds a
 * single LineData whose point list is the shared mChartBindData and hands that list and the label
 * list to one LineChart. Callers replace the contents of those shared lists through
 * setWeekChartData or setMonthChartData, which also reset horizontal panning and widen the plot
 * area for larger series before invalidating. Drawing is delegated to the chart, and a finger lift
 * on a point shows a tooltip built from that point's entry in mDataDate.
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

public class LineOneChartView extends ChartView {

    /**
     * Tag for logging the exceptions that chartRender and render catch and swallow.
     */
    private String TAG = LineOneChartView.class.getSimpleName();
    /**
     * All configuration, rendering, panning and hit-testing go through this one chart; it holds
     * the same mLabels and chartData list instances, so changing those lists changes what is drawn
     * without setting them again.
     */
    private LineChart chart = new LineChart();
    private LinkedList<String> mLabels = new LinkedList<String>();
    /**
     * After chartDataSet this holds exactly one LineData; triggerClick looks it up by the hit
     * record's data ID.
     */
    private LinkedList<LineData> chartData = new LinkedList<LineData>();
    private Paint mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = Color.rgb(122, 188, 28);
    /**
     * Point list shared with the LineData; it is assigned once in chartDataSet and later only
     * cleared and refilled, so the LineData keeps seeing every update.
     */
    private LinkedList<Double> mChartBindData;
    /**
     * Date strings indexed like the points; triggerClick reads the entry at the tapped point's
     * child index.
     */
    private LinkedList<String> mDataDate;
    /**
     * Plot-area extension captured at the end of chartRender; calcExtWidth adds per-point width on
     * top of this base.
     */
    private float orignalExWitdh;


    /**************************************
     * config properties from attrs.xml start**
     *****************************************/
    private float dataTickTextSize;
    private float categoryTickTextSize;
    private int dataTickTextColor;
    private int categoryTicktextColor;
    /**
     * Data-axis range and step count; when the attributes are absent they default to 0 to 100 in
     * 10 steps.
     */
    private int axisMax, axisMin, axisSteps;
    private boolean firstHorizontalLine;
    private boolean showHorizontalLastLine;
    private boolean firstVerticalLine;

    //标题相关属性
    private String title;
    private float titleTextSize;
    private int titleTextColor;
    /**
     * Besides hiding the title, this flag chooses the top padding in getBarLnDefaultSpadding.
     */
    private boolean titileShow;
    private boolean titleLegendShow;
    //线条名
    private String lineName1;
    private String lineName2;
    //副标题属性
    private String subtitle;
    private float subtitleTextSize;
    private int subtitleTextColor;

    /**
     * color1 colors the line and its dots in chartDataSet.
     */
    private int color1, color2;

    /**************************************
     * config properties from attrs.xml end**
     *****************************************/

    public LineOneChartView(Context context) {
        this(context, null);
    }

    public LineOneChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineOneChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read before initView, because chartDataSet and chartRender use the
        // colors, sizes and flags loaded here.
        initAttributes(getContext().obtainStyledAttributes(attrs, R.styleable.LineChartView));
        initView();
    }

    private void initAttributes(TypedArray attributes) {
        if (attributes != null) {
            // Fallback text size is 15dp converted to pixels, matching the pixel value
            // getDimension returns.
            int default_text_size = ViewUtil.dipToPx(getContext(), 15);
            dataTickTextColor = attributes
                    .getColor(R.styleable.LineChartView_dataTick_textColor, getContext().getResources().getColor(R.color.default_color_gray));
            dataTickTextSize = attributes.getDimension(R.styleable.LineChartView_dataTick_textSize, default_text_size);
            categoryTicktextColor = attributes
                    .getColor(R.styleable.LineChartView_categoryTick_textColor, getContext().getResources().getColor(R.color.default_color_gray));
            categoryTickTextSize = attributes.getDimension(R.styleable.LineChartView_categoryTick_textSize, default_text_size);
            axisMax = attributes.getInt(R.styleable.LineChartView_axisMax, 100);
            axisMin = attributes.getInt(R.styleable.LineChartView_axisMin, 0);
            axisSteps = attributes.getInt(R.styleable.LineChartView_axisSteps, 10);
            firstHorizontalLine = attributes.getBoolean(R.styleable.LineChartView_firstHorizontalLine, false);
            showHorizontalLastLine = attributes.getBoolean(R.styleable.LineChartView_showHorizontalLastLine, false);
            firstVerticalLine = attributes.getBoolean(R.styleable.LineChartView_firstVerticalLine, false);
            //属性配置
            title = attributes.getString(R.styleable.LineChartView_title);
            titleTextColor = attributes
                    .getColor(R.styleable.LineChartView_titleTextColor, getContext().getResources().getColor(R.color.default_color_gray));
            titleTextSize = attributes.getDimension(R.styleable.LineChartView_titleTextSize, default_text_size);
            lineName1 = attributes.getString(R.styleable.LineChartView_lineName1);
            lineName2 = attributes.getString(R.styleable.LineChartView_lineName2);
            subtitle = attributes.getString(R.styleable.LineChartView_subtitle);
            subtitleTextColor = attributes
                    .getColor(R.styleable.LineChartView_subtitleTextColor, getContext().getResources().getColor(R.color.default_color_gray));
            subtitleTextSize = attributes.getDimension(R.styleable.LineChartView_subtitleTextSize, default_text_size);

            color1 = attributes.getColor(R.styleable.LineChartView_color1, getContext().getResources().getColor(R.color.default_color_gray));
            color2 = attributes.getColor(R.styleable.LineChartView_color2, getContext().getResources().getColor(R.color.default_color_gray));

            //show
            titileShow = attributes.getBoolean(R.styleable.LineChartView_titleShow, false);
            titleLegendShow = attributes.getBoolean(R.styleable.LineChartView_titleLegendShow, false);

        }
    }


    /**
     * Runs the label reset, the data set-up and the chart configuration in that order, then wires
     * touch handling; chartRender must follow chartDataSet so the chart receives the populated
     * chartData list.
     */
    private void initView() {
        chartWeekLabels();    //首先构建X轴刻度

        chartDataSet();
        chartRender();
        //綁定手势滑动事件
        this.bindTouch(this, chart);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the chart's drawing range equal to the view's current size.
        chart.setChartRange(w, h);
    }

    private void chartRender() {
        try {

            //设置图表的Padding，单位dp
            int[] ltrb = getBarLnDefaultSpadding();
            chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
            // Tick offsets are the right and bottom padding minus 20 pixels; for example, if 20dp
            // converts to 60px the offset is 40px.
            chart.setXTickMarksOffsetMargin(ltrb[2] - 20);
            chart.setYTickMarksOffsetMargin(ltrb[3] - 20);
            //设置数据源
            chart.setCategories(mLabels);
            chart.setDataSource(chartData);
            //数据轴设置
            chart.getDataAxis().hideTickMarks();
            chart.getDataAxis().getAxisPaint().setColor(dataTickTextColor);
            chart.getCategoryAxis().hideTickMarks();
            chart.getCategoryAxis().getAxisPaint().setColor(categoryTicktextColor);
            chart.getCategoryAxis().getTickLabelPaint().setTextSize(categoryTickTextSize);
            chart.getCategoryAxis().getTickLabelPaint().setColor(categoryTicktextColor);
            chart.getCategoryAxis().setPaddingTop(ViewUtil.dipToPx(getContext(), 7));
            chart.getDataAxis().setAxisMax(axisMax);
            chart.getDataAxis().setAxisMin(axisMin);
            chart.getDataAxis().setAxisSteps(axisSteps);
            chart.getDataAxis().getTickLabelPaint().setTextSize(dataTickTextSize);
            chart.getDataAxis().getTickLabelPaint().setColor(dataTickTextColor);
            //背景网格设置(垂直线，水平线的时候)
            chart.getPlotGrid().showHorizontalLines();
            chart.getPlotGrid().showVerticalLines();
            chart.getPlotGrid().setFirstHorizontalLine(firstHorizontalLine);
            chart.getPlotGrid().setShowHorizontalLastLine(showHorizontalLastLine);
            // 设定水平线网格样式
            chart.getPlotGrid().getHorizontalLinePaint().setStrokeWidth(0.1f);
            chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DASH);
            // 设定垂线网格样式
            chart.getPlotGrid().getVerticalLinePaint().setStrokeWidth(0.1f);
            chart.getPlotGrid().setVerticalLineStyle(XEnum.LineStyle.DASH);
            chart.getPlotGrid().setFirstVerticalLine(firstVerticalLine);


            //设置标题
            if (!titileShow)
                chart.getPlotTitle().hidden();
            chart.setTitle(title);

            chart.setTitleAlign(XEnum.HorizontalAlign.LEFT);
            chart.setTitleVerticalAlign(XEnum.VerticalAlign.BOTTOM);
            chart.getPlotTitle().setOffsetX(ViewUtil.dipToPx(getContext(), 20)); //标题相对X轴偏移量设置
            chart.getPlotTitle().getTitlePaint().setColor(titleTextColor);
            chart.getPlotTitle().getTitlePaint().setTextSize(titleTextSize);
            //设置副标题
            chart.getPlotTitle().setSubtitle(subtitle);
            chart.getPlotTitle().setSubTitlePosition(XEnum.TitlePosition.RIGHT);
            chart.getPlotTitle().getSubtitlePaint().setColor(subtitleTextColor);
            chart.getPlotTitle().getSubtitlePaint().setTextSize(subtitleTextSize);
            //隐藏边框
            chart.hideBorder();
            //激活点击监听
            chart.ActiveListenItemClick();
            //为了让触发更灵敏，扩大5dp的点击监听范围
            chart.extPointClickRange(ViewUtil.dipToPx(getContext(), 5));
            chart.showClikedFocus();
            chart.showDyLine();
            chart.getDyLine().setDyLineStyle(XEnum.DyLineStyle.Vertical);
            // This 100-pixel extension becomes the base width recorded in orignalExWitdh at the
            // end of this method.
            chart.getPlotArea().extWidth(100f);

            chart.setDataAxisLocation(XEnum.AxisLocation.LEFT);
            chart.setCategoryAxisLocation(XEnum.AxisLocation.BOTTOM);

            chart.getClipExt().setExtRight(0);

            //X坐标从首个刻度开始
            chart.setXCoordFirstTickmarksBegin(true);
            //图例靠右
            chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
            //设置图例的字大小
            chart.getPlotLegend().getPaint().setTextSize(30);
            if (!titleLegendShow)
                chart.getPlotLegend().hide();

            //水平左右滑动
            chart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
            //关闭缩放
            chart.disableScale();
            chart.getDataAxis().setShowLastTick(false);
            // Tick text is parsed as a double and printed with no decimals, so "42.6" becomes
            // "43"; text that is not a number throws NumberFormatException.
            chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String value) {
                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#0");
                    String label = df.format(tmp).toString();
                    return label;
                }
            });
            // Recorded last, after extWidth(100f) above, so calcExtWidth grows the plot from this
            // configured base.
            orignalExWitdh = chart.getPlotArea().getExtWidth();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 图标数据源设置
     */
    private void chartDataSet() {
        /**************数据轴一条数据折点线*********************/
        //折点数据集合：Y轴数据集合，折线名，折线颜色
        mChartBindData = new LinkedList<Double>();
        // The line uses mChartBindData directly, so it starts empty and is filled later by the
        // set*ChartData methods.
        LineData lineData2 = new LineData(lineName1, mChartBindData, color1);
        lineData2.setDotStyle(XEnum.DotStyle.RING);
        //设置折线显示折点
        lineData2.getPlotLine().getDotPaint().setColor(color1);
        lineData2.getDotLabelPaint().setTextSize(20);
        lineData2.setLabelVisible(true);
        lineData2.getPlotLine().getPlotDot().setRingInnerColor(Color.WHITE);
        lineData2.setLineStyle(XEnum.LineStyle.SOLID);
        //设置折点标签方框样式
        lineData2.getLabelOptions().setLabelBoxStyle(XEnum.LabelBoxStyle.TEXT);
        chartData.add(lineData2);

        // Starts empty; until dates are supplied, a tap on a point cannot find a date entry.
        mDataDate = new LinkedList<String>();
    }

    /**
     * 更新周图表数据
     *
     * @param data
     * @param labels
     */
    public void setWeekChartData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
        // Points are replaced before chartWeekLabels runs, because that call sizes the plot from
        // the new point count.
        mChartBindData.clear();
        mChartBindData.addAll(data);
        // Clears the labels and resets panning; the new labels are appended right after, with no
        // trailing blank entry as in the month variant.
        chartWeekLabels();
        mLabels.addAll(labels);
        mDataDate.clear();
        // dates needs an entry for every point index that can be tapped, since triggerClick reads
        // it by the point's index.
        mDataDate.addAll(dates);
        invalidate();
    }


    /**
     * 更新月图表数据
     *
     * @param data
     * @param labels
     */
    public void setMonthChartData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
        // Same order as the week variant: replace points first so chartMonthLabels computes the
        // width from the new count.
        mChartBindData.clear();
        mChartBindData.addAll(data);
        chartMonthLabels(labels);
        mDataDate.clear();
        mDataDate.addAll(dates);
        invalidate();
    }


    /**
     * 重绘图表
     */
    public void refresh() {
        this.invalidate();
    }

    private void chartWeekLabels() {
        // Resets the pan offset so newly loaded data is shown from its start, then marks the
        // chart's area for redraw.
        chart.setTranslateXY(0, 0);
        this.invalidate((int) chart.getLeft(), (int) chart.getTop(), (int) chart.getRight(), (int) chart.getBottom());
        mLabels.clear();
        calcExtWidth();
    }

    private void chartMonthLabels(ArrayList<String> labels) {
        chart.setTranslateXY(0, 0);
        this.invalidate((int) chart.getLeft(), (int) chart.getTop(), (int) chart.getRight(), (int) chart.getBottom());
        mLabels.clear();
        mLabels.addAll(labels);
        // An empty category is appended, so the axis has one more label slot than the labels
        // supplied.
        mLabels.add("");
        calcExtWidth();
    }

    /**
     * Widens the scrollable plot once there are more than seven points: each extra point adds
     * 20dp, or 40dp when there are more than 99 points. For example, with 10 points the width is
     * the base plus 3 × 20dp; with 100 points it is the base plus 93 × 40dp.
     */
    private void calcExtWidth() {
        int interWidth = ViewUtil.dipToPx(getContext(), 20);
        // Null check covers the first call from initView, which runs before chartDataSet creates
        // the list.
        if (mChartBindData != null && mChartBindData.size() > 99) {
            interWidth = interWidth * 2;
        }
        float extWidth = orignalExWitdh;
        if (mChartBindData != null && mChartBindData.size() > 7) {
            extWidth = extWidth + (mChartBindData.size() - 7) * interWidth;
        }
        chart.getPlotArea().extWidth(extWidth);
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // Exceptions during drawing are logged and dropped, so they do not leave this method.
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A point click is resolved only when the finger lifts; every event still goes to the
        // superclass, and returning true keeps this view receiving the rest of the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            triggerClick(event.getX(), event.getY());
        }
        super.onTouchEvent(event);
        return true;
    }

    private void triggerClick(float x, float y) {
        // Does nothing unless item-click listening was switched on, which chartRender does with
        // ActiveListenItemClick.
        if (!chart.getListenItemClickStatus()) return;
        PointPosition record = chart.getPositionRecord(x, y);
        if (record == null) {
            // On a miss, the view is redrawn only when the dynamic line is visible.
            if (chart.getDyLineVisible()) {
                invalidate();
            }
            return;
        }


        // Only the series index is range-checked; the child index is used directly on the point
        // list and on mDataDate.
        if (chartData.size() > record.getDataID()) {
            LineData lData = chartData.get(record.getDataID());
            Double lPoint = lData.getLinePoint().get(record.getDataChildID());

            String temp = mDataDate.get(record.getDataChildID());

            float tWidth = record.getRadius();
            mPaintTooltips.setTextSize(ViewUtil.dipToPx(getContext(), 14));

            // The tooltip is anchored 20dp above the tapped point's position.
            chart.getToolTip().setCurrentXY(record.getPosition().x, record.getPosition().y - ViewUtil.dipToPx(getContext(), 20));

            // Shows the date text after its first '-': "a-b-c" becomes "b-c", and a string without
            // '-' is shown whole because indexOf returns -1 and the substring starts at 0.
            chart.getToolTip().addToolTip("检测时间:" + temp.substring(temp.indexOf("-") + 1)
                    , mPaintTooltips);

            chart.getToolTip().hideBorder();
            chart.getToolTip().hideBackground();
            chart.getToolTip().setAlign(Paint.Align.CENTER);

            // Redraws so the tooltip and focus marker set up above appear.
            this.invalidate();
            return;
        }

    }

    /**
     * 获取柱图与线图默认边界设定值(dip)
     *
     * @return 左上右下
     */
    protected int[] getBarLnDefaultSpadding() {
        // Order is left, top, right, bottom in pixels; chartRender also derives the tick offsets
        // from the right and bottom entries.
        int[] ltrb = new int[4];
        ltrb[0] = ViewUtil.dipToPx(getContext(), 35);
        if (!titileShow)
            ltrb[1] = ViewUtil.dipToPx(getContext(), 0);
        else
            ltrb[1] = ViewUtil.dipToPx(getContext(), 50);
        ltrb[2] = ViewUtil.dipToPx(getContext(), 20);
        ltrb[3] = ViewUtil.dipToPx(getContext(), 20);
        return ltrb;
    }

    /**
     * 获取饼图默认边界设定值(dip)
     *
     * @return 左上右下
     */
    protected int[] getPieDefaultSpadding() {
        // Fixed pie-chart padding in the same left, top, right, bottom order: 20dp, 65dp, 20dp and
        // 20dp converted to pixels.
        int[] ltrb = new int[4];
        ltrb[0] = ViewUtil.dipToPx(getContext(), 20);
        ltrb[1] = ViewUtil.dipToPx(getContext(), 65);
        ltrb[2] = ViewUtil.dipToPx(getContext(), 20);
        ltrb[3] = ViewUtil.dipToPx(getContext(), 20);
        return ltrb;
    }
}
