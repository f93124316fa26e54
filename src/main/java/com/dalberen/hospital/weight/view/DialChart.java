/*
 * Draws a dial: every added RoundAxis as a ring of ticks, then a pointer line on top, all centred
 * in the area given by setChartRange. The pointer's percentage maps linearly onto the sweep from
 * the start angle across the total angle. With the default start of 180 and total of 180, a value
 * of 0.5 lands at 270 degrees, pointing straight up.
 */
package com.dalberen.hospital.weight.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.renderer.XEnum;
import com.dalberen.hospital.weight.view.renderer.axis.RoundAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * 仪表盘: 从 startAngle 起扫过 totalAngle 度的刻度轴, 加一根指针.
 * 角度按 Canvas 的约定, 0 度朝右, 顺时针增加.
 */
public class DialChart {
	private float mWidth, mHeight;
	/**
	 * The defaults give the upper half circle, running from the left through the top to the right.
	 */
	private float mStartAngle = 180, mTotalAngle = 180;
	private final List<RoundAxis> mAxes = new ArrayList<RoundAxis>();
	private final Pointer mPointer = new Pointer();
	private int mLongTickStep;

	/** 指针: 位置为刻度盘的百分比 */
	public static class Pointer {
		private float mPercentage;
		/**
		 * The tail defaults to 0, so the line starts at the centre.
		 */
		private float mLength = 0.8f, mTail;
		private float mBaseRadius = 8;
		private XEnum.PointerStyle mStyle = XEnum.PointerStyle.LINE;
		private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mBaseCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public Pointer() {
			mPointerPaint.setColor(Color.BLACK);
			mPointerPaint.setStrokeWidth(3);
			mBaseCirclePaint.setColor(Color.DKGRAY);
		}

		public void setPercentage(float percentage) {
			// Clamped to 0..1; for example, 1.3 becomes 1 and -0.2 becomes 0.
			mPercentage = Math.max(0, Math.min(1, percentage));
		}

		public float getPercentage() {
			return mPercentage;
		}

		/** 指针长度与尾部长度, 均为半径的比例 */
		public void setLength(float length, float tail) {
			mLength = length;
			mTail = tail;
		}

		public void setPointerStyle(XEnum.PointerStyle style) {
			mStyle = style;
		}

		public void setBaseRadius(float radius) {
			mBaseRadius = radius;
		}

		public Paint getPointerPaint() {
			return mPointerPaint;
		}

		public Paint getBaseCirclePaint() {
			return mBaseCirclePaint;
		}

		void render(Canvas canvas, float cx, float cy, float radius, float angle) {
			double a = Math.toRadians(angle);
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
			// Draws from the tail point behind the centre out to the tip. With radius 100 and
			// length 0.8, the tip is 80 pixels from the centre. Because y grows downward on a
			// Canvas, 270 degrees points up.
			canvas.drawLine(cx - cos * radius * mTail, cy - sin * radius * mTail,
					cx + cos * radius * mLength, cy + sin * radius * mLength, mPointerPaint);
			// The base circle is drawn after the line, so it covers the line's root.
			canvas.drawCircle(cx, cy, mBaseRadius, mBaseCirclePaint);
		}
	}

	public void setChartRange(float width, float height) {
		mWidth = width;
		mHeight = height;
	}

	public void setStartAngle(float angle) {
		mStartAngle = angle;
	}

	public void setTotalAngle(float angle) {
		mTotalAngle = angle;
	}

	public Pointer getPointer() {
		return mPointer;
	}

	/** 加一条内侧刻度轴; 新轴沿用第一条轴的画笔 */
	public void addInnerTicksAxis(float radiusPercentage, List<String> labels) {
		// The first axis gets null here, and every later axis gets a reference to the first.
		mAxes.add(new RoundAxis(radiusPercentage, labels, mAxes.isEmpty() ? null : mAxes.get(0)));
	}

	public List<RoundAxis> getPlotAxis() {
		return mAxes;
	}

	public void clearAll() {
		mAxes.clear();
	}

	/** false: 只保留最新加入的刻度轴, 旧刻度不再画 */
	public void setFirstInitTag(boolean init) {
		if (!init && mAxes.size() > 1) {
			// With three axes, false removes the first two and keeps only the one added last.
			mAxes.subList(0, mAxes.size() - 1).clear();
		}
	}

	/** 当前值在大刻度间的位置(0..9) */
	public void setLongTickStep(int step) {
		mLongTickStep = step;
	}

	public void render(Canvas canvas) {
		// Nothing is drawn until setChartRange has supplied a positive width and height.
		if (mWidth <= 0 || mHeight <= 0) {
			return;
		}
		float cx = mWidth / 2, cy = mHeight / 2;
		// Example: a 400 by 300 area gives centre (200, 150) and radius 150 * 0.95 = 142.5.
		float radius = Math.min(cx, cy) * 0.95f;
		for (RoundAxis axis : mAxes) {
			axis.render(canvas, cx, cy, radius, mStartAngle, mTotalAngle);
		}
		mPointer.render(canvas, cx, cy, radius, mStartAngle + mTotalAngle * mPointer.getPercentage());
	}
}
