/*
 * Lays out and draws a vertical value axis that runs from a minimum to a maximum in fixed steps.
 * getTicks produces the tick values and valueY maps any value to a y between the plot's top (the
 * maximum) and bottom (the minimum). render uses both to draw the axis line, optional fine marks,
 * the tick marks and the labels, which pass through the optional formatter. The show flags, the
 * paints and lineVisible come from the Axis base class.
 */
package com.dalberen.hospital.weight.view.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.common.IFormatterTextCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据轴(纵轴): 从 min 起每 steps 一个刻度, 到 max 为止.
 */
public class DataAxis extends Axis {
	/**
	 * Defaults give ticks 0, 10, ..., 100. The three values are read on every render and are not
	 * checked when set, so min, max and steps may be set in any order.
	 */
	private double mMax = 100, mMin = 0, mSteps = 10;
	private boolean mShowLastTick = true;
	private boolean mShowDetail;
	private double mDetailStep;
	private Paint.Align mTickAlign = Paint.Align.LEFT;
	private IFormatterTextCallBack mFormatter;

	public DataAxis() {
		mTickLabelPaint.setTextAlign(Paint.Align.RIGHT);
	}

	public void setAxisMax(double max) {
		mMax = max;
	}

	public double getAxisMax() {
		return mMax;
	}

	public void setAxisMin(double min) {
		mMin = min;
	}

	public double getAxisMin() {
		return mMin;
	}

	public void setAxisSteps(double steps) {
		mSteps = steps;
	}

	public double getAxisSteps() {
		return mSteps;
	}

	/** false: 最后一个刻度(axisMax 处)不画标签 */
	public void setShowLastTick(boolean show) {
		mShowLastTick = show;
	}

	public void setShowDetailDataAxis(boolean show) {
		mShowDetail = show;
	}

	public void setShowDetailStep(double step) {
		mDetailStep = step;
	}

	/** 标签在轴线左侧(LEFT)还是右侧(RIGHT) */
	public void setHorizontalTickAlign(Paint.Align align) {
		mTickAlign = align;
		// The label paint is aligned to the side facing the axis, so the text grows away from it.
		// With RIGHT, the text is anchored LEFT at x + 10 and extends rightward.
		mTickLabelPaint.setTextAlign(align == Paint.Align.RIGHT ? Paint.Align.LEFT : Paint.Align.RIGHT);
	}

	public void setLabelFormatter(IFormatterTextCallBack formatter) {
		mFormatter = formatter;
	}

	/** 刻度值: min, min+steps, ... 不超过 max */
	public List<Double> getTicks() {
		List<Double> ticks = new ArrayList<Double>();
		// A step of zero or less would never pass max, and an inverted range has no ticks, so both
		// cases yield only the minimum.
		if (mSteps <= 0 || mMax < mMin) {
			ticks.add(mMin);
			return ticks;
		}
		for (int i = 0; ; i++) {
			double v = mMin + i * mSteps;
			// The tiny slack keeps max itself when rounding lands just above it. With min 0, max
			// 100 and steps 10 there are 11 ticks; with max 95 the last tick is 90.
			if (v > mMax + mSteps * 1e-9) {
				break;
			}
			ticks.add(v);
		}
		return ticks;
	}

	public String getLabel(double value) {
		String text = Double.toString(value);
		return mFormatter == null ? text : mFormatter.textFormatter(text);
	}

	/** 值在 top(最大值)..bottom(最小值) 间的 y */
	public float valueY(double value, float top, float bottom) {
		double span = mMax - mMin;
		if (span <= 0) {
			return bottom;
		}
		// Linear map: min 0, max 100, top 0, bottom 200 and value 25 give 200 - 0.25 * 200 = 150.
		// Values outside the range map outside top..bottom and are not clamped.
		return (float) (bottom - (value - mMin) / span * (bottom - top));
	}

	public boolean inRange(double value) {
		return value >= mMin && value <= mMax;
	}

	public void render(Canvas canvas, float x, float top, float bottom) {
		if (!mShow) {
			return;
		}
		DrawHelper dh = DrawHelper.getInstance();
		if (lineVisible()) {
			canvas.drawLine(x, top, x, bottom, mAxisPaint);
		}
		float mark = 10;
		// Fine marks are half length and accumulate v += mDetailStep, so the count follows
		// floating sums; a step of zero or less is skipped because it would never end.
		if (mShowTickMarks && mShowDetail && mDetailStep > 0) {
			for (double v = mMin; v <= mMax; v += mDetailStep) {
				float y = valueY(v, top, bottom);
				canvas.drawLine(x - mark / 2, y, x, y, mTickMarksPaint);
			}
		}
		List<Double> ticks = getTicks();
		// Adding a third of the font height to the baseline roughly centres each label on its
		// tick.
		float half = dh.getPaintFontHeight(mTickLabelPaint) / 3;
		float labelX = mTickAlign == Paint.Align.RIGHT ? x + mark : x - mark;
		for (int i = 0; i < ticks.size(); i++) {
			float y = valueY(ticks.get(i), top, bottom);
			if (mShowTickMarks) {
				canvas.drawLine(x - mark, y, x, y, mTickMarksPaint);
			}
			// The tick mark is still drawn here; only the label at the last (max) tick is skipped.
			if (i == ticks.size() - 1 && !mShowLastTick) {
				continue;
			}
			dh.drawText(canvas, mTickLabelPaint, getLabel(ticks.get(i)), labelX, y + half);
		}
	}
}
