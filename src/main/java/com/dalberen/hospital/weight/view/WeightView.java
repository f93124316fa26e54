/*
 * Draws a weight dial: a DialChart arc spanning 150 degrees from a start angle of 195, with an
 * inner tick axis labeled by setCharData around a current value and a red line pointer. Callers
 * move the pointer with setCurrentStatus or invalidate(double), and each render wipes the canvas
 * before the chart draws.
 */
package com.dalberen.hospital.weight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;

import com.dalberen.hospital.weight.view.common.MathHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;
import com.dalberen.hospital.weight.view.renderer.axis.RoundAxis;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 测量体重表盘
 * 
 */
public class WeightView extends GraphicalView {

	private String TAG = "DialChart04View";
	private DialChart chart = new DialChart();
	private RoundAxis point;// 根据小刻度移动尺寸
	private float mPercentage = 0.1f;
	float mP1 = 0;
	float mP2 = 0;
	private int skipSpan = 10;// 画刻尺子，大刻度跳动点的间隔
	private int totalSpan2 = 10;
	private double now = 5;
	private int step;

	public WeightView(Context context) {
		super(context);
		initView();
	}

	public WeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WeightView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		chartRender();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The chart range uses 1.5 times the view height, not the height itself.
		chart.setChartRange(w, h * 1.5f);
	}

	public void chartRender() {
		try {
			
			chart.getPointer().setPercentage(0f);// 去掉测量时刻度盘移动关系

			chart.getPointer().setLength(0.4f, 0f);// 彩色的那条长度

			chart.setTotalAngle(150.0f);// 角度

			chart.setStartAngle(195f);// 起始角度

			addAxis(setCharData(now));

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	public void addAxis(ArrayList<String> rlabels) {
		// point keeps the first axis from the first call only. Every call restyles axis 0 and sets
		// its detail mode steps to skipSpan - 1 = 9.
		chart.addInnerTicksAxis(0.95f, rlabels);
		if (point == null) {
			point = (RoundAxis) chart.getPlotAxis().get(0);
		}
		((RoundAxis) chart.getPlotAxis().get(0)).setDetailModeSteps(skipSpan - 1);
		((RoundAxis) chart.getPlotAxis().get(0)).getTickLabelPaint().setColor(Color.WHITE);
		((RoundAxis) chart.getPlotAxis().get(0)).getTickMarksPaint().setColor(Color.WHITE);
		((RoundAxis) chart.getPlotAxis().get(0)).getAxisPaint().setColor(Color.WHITE);
		((RoundAxis) chart.getPlotAxis().get(0)).showAxisLabels();
		
		chart.getPointer().setPointerStyle(XEnum.PointerStyle.LINE);
		chart.getPointer().setBaseRadius(10f);
		chart.getPointer().getPointerPaint().setStrokeWidth(5f);
		chart.getPointer().getPointerPaint().setColor(Color.RED);
		chart.getPointer().getBaseCirclePaint().setColor(Color.WHITE);
	}

	/**
	 * clearAll runs before the pointer is moved to the new fraction.
	 */
	public void setCurrentStatus(float percentage) {
		chart.clearAll();
		this.mPercentage = percentage;
		chart.getPointer().setPercentage(mPercentage);// 当前体重值在尺子上移动的位置
	}

	public void clear() {
		chart.clearAll();
	}

	@Override
	public void render(Canvas canvas) {
		try {
			Paint mPaint = new Paint();
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));// 使上面动画中部分可以清除，否则会留下遮盖的印记
			canvas.drawPaint(mPaint);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	public void setStep(int step) {
		this.step = step;
	}

	/**
	 * Stores the value and sets the pointer to 0.5 before redrawing; the tick labels are rebuilt
	 * only when setCharData runs.
	 */
	public void invalidate(double now) {
		this.now = now;
		chart.getPointer().setPercentage(0.5f);
		chart.setFirstInitTag(false);// 设置重新绑制当前刻画盘里当前刻度
		super.invalidate();
	}

	public void postInvalidate(int step) {
		super.postInvalidate();
	}

	public RoundAxis getPoint() {
		return point;
	}

	/**
	 * 移动显示刻度t 标签
	 */
	public ArrayList<String> setCharData(double now) {
		System.out.println();
		ArrayList<String> rlabels = new ArrayList<String>();// Point labels

		// Builds one label per tenth of a unit from now - 5 up to, but not including, now + 5.
		// Ticks where the counter reaches skipSpan get a number, other even ticks get "", and odd
		// or negative ticks get "nil". For now = 5 the ticks run 0 to 99 and currenSpan starts at
		// -1, so "1.0" through "9.0" are labeled and tick 0 gets "".
		int halfSpan = totalSpan2 / 2;
		double i = MathHelper.getInstance().sub(now, halfSpan);
		double max = MathHelper.getInstance().add(now, halfSpan);
		// intValue truncates, so currenSpan is the tenths digit of now minus 1. This lines the
		// numbered ticks up on whole units: for now = 62.3 it starts at 2, and the first label is
		// "58.0" at tick 580.
		int currenSpan = new BigDecimal(now * 10).intValue() % skipSpan - 1;

		int iDec = (int) MathHelper.getInstance().mul(i, 10);
		int maxDex = (int) MathHelper.getInstance().mul(max, 10);
		for (; iDec < maxDex; iDec++) {// step
			if (currenSpan + 1 == skipSpan) {// 每skipSpan个分钟刻度一个大刻度
				if (iDec < 0) {
					rlabels.add("nil");// for invisble
				} else {
					rlabels.add((iDec * 1. / 10) + "");
				}
				currenSpan = 0;
			} else {
				if (iDec < 0)
					rlabels.add("nil");
				else if (iDec % 2 == 0)
					rlabels.add("");// 每相邻两个小刻度画一个刻度
				else
					rlabels.add("nil");
				currenSpan++;
			}
		}
		// The long-tick step is the tenths digit of now: 0 for now = 5 and 3 for now = 62.3.
		chart.setLongTickStep((int) MathHelper.getInstance().mul(now, 10) % skipSpan);// 乘以十换算成整数
		return rlabels;
	}
}
