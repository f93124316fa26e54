/*
 * Common base for charts with a data axis on the left and a category axis at the bottom. Callers
 * set size, padding, categories, axes and options; render then lays out the plot area and computes
 * slot width from the category count and the subclass pointCount. Drawing order is: background,
 * plot area and title; then, inside a clip panned by the X offset, the grid, the category axis and
 * the subclass renderSeries. After the canvas is restored come the data axis, legend, crosshair,
 * focus circle, tooltip and border, which stay fixed. Click lookup only sees points recorded
 * during the most recent render.
 */
package com.dalberen.hospital.weight.view.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dalberen.hospital.weight.view.common.IFormatterDoubleCallBack;
import com.dalberen.hospital.weight.view.event.click.PointPosition;
import com.dalberen.hospital.weight.view.renderer.XEnum;
import com.dalberen.hospital.weight.view.renderer.axis.CategoryAxis;
import com.dalberen.hospital.weight.view.renderer.axis.DataAxis;
import com.dalberen.hospital.weight.view.renderer.info.Border;
import com.dalberen.hospital.weight.view.renderer.info.DyLine;
import com.dalberen.hospital.weight.view.renderer.info.ToolTip;
import com.dalberen.hospital.weight.view.renderer.plot.PlotAreaRender;
import com.dalberen.hospital.weight.view.renderer.plot.PlotGrid;
import com.dalberen.hospital.weight.view.renderer.plot.PlotLegend;
import com.dalberen.hospital.weight.view.renderer.plot.PlotTitleRender;

import java.util.ArrayList;
import java.util.List;

/**
 * 带数据轴(左)和类目轴(下)的图表的共同部分: 范围与边距、标题、网格、图例、平移、
 * 点击记录、十字线与提示框. 子类画各自的序列.
 */
public abstract class XChart {
	/** 画布范围 */
	private float mWidth, mHeight;
	/**
	 * Right and bottom padding are kept here, while left and top go straight onto the plot area.
	 * The right-bottom corner is recomputed from the current size on each render.
	 */
	private float mPaddingRight, mPaddingBottom;
	/**
	 * Pan offset. X is clamped into -extWidth..0 on each render, and only X is applied to the
	 * canvas.
	 */
	private float mTranslateX, mTranslateY;
	private boolean mPanEnabled = true;
	private boolean mScaleEnabled = true;
	private XEnum.PanMode mPanMode = XEnum.PanMode.HORIZONTAL;
	private final PlotAreaRender mPlotArea = new PlotAreaRender();
	private final PlotTitleRender mPlotTitle = new PlotTitleRender();
	private final PlotGrid mPlotGrid = new PlotGrid();
	private final PlotLegend mPlotLegend = new PlotLegend();
	private final Border mBorder = new Border();
	/**
	 * The border is drawn unless hideBorder is called; showRoundBorder turns it back on.
	 */
	private boolean mShowBorder = true, mRoundBorder;
	private boolean mApplyBackground;
	/**
	 * White by default. Used only after setApplyBackgroundColor(true).
	 */
	private int mBackgroundStart = Color.WHITE, mBackgroundEnd = Color.WHITE;
	private final DyLine mDyLine = new DyLine();
	private boolean mDyLineVisible;
	private final ToolTip mToolTip = new ToolTip();
	private final Paint mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The focus circle stays at this screen point until it is replaced, either by showFocusPointF
	 * or by a hit in getPositionRecord.
	 */
	private PointF mFocusPoint;
	private float mFocusRadius;
	private boolean mShowClickedFocus;
	/**
	 * Without this, addRecord stores nothing and getPositionRecord always returns null.
	 */
	private boolean mListenItemClick;
	private float mClickRangeExt;
	/**
	 * Cleared at the start of each render and refilled by the subclasses as they draw.
	 */
	private final List<PointPosition> mRecords = new ArrayList<PointPosition>();
	private final ClipExt mClipExt = new ClipExt();
	private float mXTickMarksOffsetMargin, mYTickMarksOffsetMargin;
	private XEnum.AxisLocation mDataAxisLocation = XEnum.AxisLocation.LEFT;
	private XEnum.AxisLocation mCategoryAxisLocation = XEnum.AxisLocation.BOTTOM;
	private boolean mXCoordFirstTickmarksBegin;
	/**
	 * Slot width and the x of category 0, set in render before the grid and series are drawn.
	 * categoryX depends on them, so it only gives correct results during or after a render.
	 */
	private float mSlot, mStartX;
	protected final DataAxis mDataAxis = new DataAxis();
	protected final CategoryAxis mCategoryAxis = new CategoryAxis();
	/**
	 * Kept by reference, so later edits to the list show up on the next render.
	 */
	protected List<String> mCategories = new ArrayList<String>();
	protected IFormatterDoubleCallBack mItemLabelFormatter;

	/** 绘图区右侧裁剪的扩展量 */
	public static class ClipExt {
		/**
		 * Added to the clip's right edge in render, so drawing can extend past the plot area.
		 */
		private float mExtRight;

		public void setExtRight(float ext) {
			mExtRight = ext;
		}
	}

	public XChart() {
		mFocusPaint.setStyle(Paint.Style.STROKE);
		mFocusPaint.setStrokeWidth(3);
		mFocusPaint.setColor(Color.RED);
	}

	/**
	 * The canvas size. render draws nothing while either value is zero or negative.
	 */
	public void setChartRange(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Left and top take effect right away; right and bottom are distances from the chart edges,
	 * applied at render.
	 */
	public void setPadding(float left, float top, float right, float bottom) {
		mPlotArea.setLeft(left);
		mPlotArea.setTop(top);
		mPaddingRight = right;
		mPaddingBottom = bottom;
	}

	public float getLeft() {
		// The chart bounds always start at the origin; right and bottom are the width and height
		// from setChartRange.
		return 0;
	}

	public float getTop() {
		return 0;
	}

	public float getRight() {
		return mWidth;
	}

	public float getBottom() {
		return mHeight;
	}

	public void setXTickMarksOffsetMargin(float margin) {
		mXTickMarksOffsetMargin = margin;
	}

	public void setYTickMarksOffsetMargin(float margin) {
		mYTickMarksOffsetMargin = margin;
	}

	/** 类目标签表, 按引用保存 */
	public void setCategories(List<String> categories) {
		mCategories = categories;
	}

	public DataAxis getDataAxis() {
		return mDataAxis;
	}

	public CategoryAxis getCategoryAxis() {
		return mCategoryAxis;
	}

	public PlotGrid getPlotGrid() {
		return mPlotGrid;
	}

	public PlotAreaRender getPlotArea() {
		return mPlotArea;
	}

	public PlotLegend getPlotLegend() {
		return mPlotLegend;
	}

	public PlotTitleRender getPlotTitle() {
		return mPlotTitle;
	}

	public void setTitle(String title) {
		mPlotTitle.setTitle(title);
	}

	public void addSubtitle(String subtitle) {
		mPlotTitle.setSubtitle(subtitle);
	}

	public void setTitleAlign(XEnum.HorizontalAlign align) {
		mPlotTitle.setTitleAlign(align);
	}

	public void setTitleVerticalAlign(XEnum.VerticalAlign align) {
		mPlotTitle.setVerticalAlign(align);
	}

	public Border getBorder() {
		return mBorder;
	}

	public void hideBorder() {
		mShowBorder = false;
	}

	public void showRoundBorder() {
		mShowBorder = true;
		mRoundBorder = true;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackground = apply;
	}

	/** 整个图表的背景, 纵向由 start 渐变到 end */
	public void setBackgroundColor(XEnum.Direction direction, int start, int end) {
		// The gradient always runs top to bottom over the full chart height.
		mBackgroundStart = start;
		mBackgroundEnd = end;
	}

	public void setDataAxisLocation(XEnum.AxisLocation location) {
		mDataAxisLocation = location;
	}

	public void setCategoryAxisLocation(XEnum.AxisLocation location) {
		mCategoryAxisLocation = location;
	}

	public ClipExt getClipExt() {
		return mClipExt;
	}

	/** true: 第一个类目在绘图区左边缘; false: 各类目居中于等宽的格子 */
	public void setXCoordFirstTickmarksBegin(boolean begin) {
		mXCoordFirstTickmarksBegin = begin;
	}

	public void setShowClipLegend(boolean show) {
		// Shows or hides the legend.
		if (show) {
			mPlotLegend.show();
		} else {
			mPlotLegend.hide();
		}
	}

	/** 数据轴上是否画刻度线 */
	public void setShowAxisVerticalTick(boolean show) {
		// Only hides the ticks: passing true leaves the current setting unchanged.
		if (!show) {
			mDataAxis.hideTickMarks();
		}
	}

	public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
		mItemLabelFormatter = formatter;
	}

	/* 平移 */

	public void setPlotPanMode(XEnum.PanMode mode) {
		mPanMode = mode;
	}

	public void disablePanMode() {
		mPanEnabled = false;
	}

	public void enablePanMode() {
		mPanEnabled = true;
	}

	public boolean getPanModeStatus() {
		// Panning is reported as on only when it is enabled and a mode is set.
		return mPanEnabled && mPanMode != null;
	}

	public void disableScale() {
		mScaleEnabled = false;
	}

	/** 平移量限制在 -extWidth..0 之内 */
	public boolean getCtlPanRangeStatus() {
		// Returns true in all cases; the clamp itself happens in render when panning is enabled.
		return true;
	}

	public void setTranslateXY(float x, float y) {
		// Stored as given; render clamps X before drawing.
		mTranslateX = x;
		mTranslateY = y;
	}

	public float[] getTranslateXY() {
		// A new array on each call, so callers cannot change the offset through it.
		return new float[] {mTranslateX, mTranslateY};
	}

	/* 点击 */

	public void ActiveListenItemClick() {
		mListenItemClick = true;
	}

	public boolean getListenItemClickStatus() {
		return mListenItemClick;
	}

	/** 点击范围在点半径外再扩大 ext */
	public void extPointClickRange(float ext) {
		mClickRangeExt = ext;
	}

	public void showClikedFocus() {
		mShowClickedFocus = true;
	}

	public void showFocusPointF(PointF point, float radius) {
		mFocusPoint = point;
		mFocusRadius = radius;
	}

	public Paint getFocusPaint() {
		return mFocusPaint;
	}

	public void showDyLine() {
		mDyLineVisible = true;
	}

	public DyLine getDyLine() {
		return mDyLine;
	}

	public boolean getDyLineVisible() {
		return mDyLineVisible;
	}

	public ToolTip getToolTip() {
		return mToolTip;
	}

	/**
	 * 上次绘制时落在 (x, y) 附近的数据点, 没有为 null. 十字线移到点击处;
	 * 设了 showClikedFocus 时命中的点画上焦点圈.
	 */
	public PointPosition getPositionRecord(float x, float y) {
		// The crosshair follows the touch even when no point is hit.
		if (mDyLineVisible) {
			mDyLine.setCurrentXY(x, y);
		}
		for (PointPosition p : mRecords) {
			// The first match in drawing order wins: series in order, then values by index.
			if (p.compareRange(x, y, mClickRangeExt)) {
				if (mShowClickedFocus) {
					// The focus circle is 1.5 times the hit radius: a dot of radius 6 gets a
					// circle of 9.
					showFocusPointF(p.getPosition(), p.getRadius() * 1.5f);
				}
				return p;
			}
		}
		return null;
	}

	/** 记下一个画出的点; x 为平移前的坐标 */
	protected void addRecord(int dataID, int childID, float x, float y, float radius) {
		if (mListenItemClick) {
			// x arrives in unpanned content coordinates. Adding the pan offset gives the screen x,
			// so touches compare directly: a point at 400 with a pan of -150 is recorded at 250.
			mRecords.add(new PointPosition(dataID, childID, x + mTranslateX, y, radius));
		}
	}

	/* 布局 */

	/** 各序列中最多的点数 */
	protected abstract int pointCount();

	protected abstract void renderSeries(Canvas canvas, float top, float bottom);

	/** 图例: 各序列的名称与颜色 */
	protected abstract void legend(List<String> keys, List<Integer> colors);

	protected float categoryX(int i) {
		// Position before panning.
		return mStartX + i * mSlot;
	}

	protected float getSlot() {
		return mSlot;
	}

	/** 第 i 个数据点的 x(平移前) */
	protected float pointX(int i) {
		return categoryX(i);
	}

	/** 垂直网格线的 x: 每隔网格步长个类目一条 */
	protected List<Float> gridXs(float right) {
		List<Float> xs = new ArrayList<Float>();
		// Covers whichever is longer, the categories or the data, stepping by the grid's axis
		// step.
		int n = Math.max(mCategories.size(), pointCount());
		for (int i = 0; i < n; i += mPlotGrid.getAxisStep()) {
			xs.add(categoryX(i));
		}
		return xs;
	}

	protected float valueY(double value) {
		// Maps the value onto the plot area's height through DataAxis.
		return mDataAxis.valueY(value, mPlotArea.getTop(), mPlotArea.getBottom());
	}

	public void render(Canvas canvas) {
		// Cleared even when the size is invalid, so stale targets from an earlier draw cannot be
		// hit.
		mRecords.clear();
		if (mWidth <= 0 || mHeight <= 0) {
			return;
		}
		// Recomputed each time, so size or padding changes take effect on the next draw.
		mPlotArea.setRightBottom(mWidth - mPaddingRight, mHeight - mPaddingBottom);
		float left = mPlotArea.getLeft(), top = mPlotArea.getTop();
		float right = mPlotArea.getRight(), bottom = mPlotArea.getBottom();
		if (mApplyBackground) {
			Paint bg = new Paint();
			bg.setShader(new LinearGradient(0, 0, 0, mHeight, mBackgroundStart, mBackgroundEnd, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, mWidth, mHeight, bg);
		}
		mPlotArea.render(canvas);
		if (mPlotTitle.isShow()) {
			mPlotTitle.renderTitle(0, mWidth, 0, mWidth, top, canvas);
		}
		// ext is the scrollable width beyond the visible plot; total is the full content width.
		float ext = mPlotArea.getExtWidth();
		float total = mPlotArea.getWidth() + ext;
		if (mPanEnabled) {
			// With ext 300, a pan of -500 clamps to -300 and a pan of +20 to 0.
			mTranslateX = Math.max(-ext, Math.min(0, mTranslateX));
		} else {
			mTranslateX = 0;
		}
		// At least 1, so the slot division works with no categories and no data.
		int count = Math.max(1, Math.max(mCategories.size(), pointCount()));
		if (mXCoordFirstTickmarksBegin) {
			// Edge-aligned: n categories have n-1 gaps. With total 600 and 4 categories the slot
			// is 200, giving positions left, +200, +400 and +600; with a single category the slot
			// is the whole width.
			mSlot = total / Math.max(1, count - 1);
			mStartX = left;
		} else {
			// Centred: 4 categories in 600 give a slot of 150, so the first is at left+75 and the
			// last at left+525.
			mSlot = total / count;
			mStartX = left + mSlot / 2;
		}
		List<Float> ys = new ArrayList<Float>();
		// One horizontal grid line at each data-axis tick.
		for (double v : mDataAxis.getTicks()) {
			ys.add(valueY(v));
		}
		List<Float> xs = new ArrayList<Float>();
		// Labels are placed only where categories exist; extra data positions get no label.
		for (int i = 0; i < mCategories.size(); i++) {
			xs.add(categoryX(i));
		}

		canvas.save();
		// 左边留出一个字高, 首个点的标签不被切掉
		canvas.clipRect(left - mDataAxis.getTickLabelPaint().getTextSize(), 0, right + mClipExt.mExtRight, mHeight);
		// The translate comes after the clip, so the clip stays fixed on screen while the content
		// scrolls under it.
		canvas.translate(mTranslateX, 0);
		// The grid and category axis span the whole content width, not just the visible part.
		mPlotGrid.renderHorizontal(canvas, left, left + total, ys);
		mPlotGrid.renderVertical(canvas, top, bottom, gridXs(left + total));
		mCategoryAxis.render(canvas, left, left + total, bottom, mCategories, xs);
		renderSeries(canvas, top, bottom);
		canvas.restore();

		// Drawn after restore, so the data axis stays put while the content pans.
		mDataAxis.render(canvas, left, top, bottom);
		List<String> keys = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		legend(keys, colors);
		// Legend entries come from the subclass in series order, across the chart top.
		mPlotLegend.render(canvas, left, right, 0, keys, colors);
		if (mDyLineVisible) {
			mDyLine.render(canvas, left, top, right, bottom);
		}
		if (mFocusPoint != null) {
			canvas.drawCircle(mFocusPoint.x, mFocusPoint.y, mFocusRadius, mFocusPaint);
		}
		mToolTip.render(canvas);
		if (mShowBorder) {
			// Inset by half the stroke width so the outer half of the border is not cut off at the
			// canvas edge.
			float w = mBorder.getLinePaint().getStrokeWidth() / 2;
			mBorder.render(canvas, new RectF(w, w, mWidth - w, mHeight - w), mRoundBorder, false, true);
		}
	}
}
