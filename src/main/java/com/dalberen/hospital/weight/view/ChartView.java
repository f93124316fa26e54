/*
 * Adds horizontal dragging to a chart view. Once bindTouch has stored a chart, each finger move
 * shifts the chart's x translation by the distance moved and redraws. This happens only while the
 * chart's pan mode is on.
 */
package com.dalberen.hospital.weight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalberen.hospital.weight.view.chart.XChart;

/**
 * 可平移的图表视图: bindTouch 绑定的图表随手指左右拖动.
 */
public abstract class ChartView extends GraphicalView {
	private XChart mChart;
	private float mLastX;

	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void bindTouch(View view, XChart chart) {
		mChart = chart;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mChart == null) {
			// Without a bound chart, touches get the default View handling.
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mChart.getPanModeStatus()) {
					float[] txy = mChart.getTranslateXY();
					// For example, an x translation of 10 with the finger moving from 100 to 130
					// becomes 40; y stays as it was.
					mChart.setTranslateXY(txy[0] + event.getX() - mLastX, txy[1]);
					invalidate();
				}
				// Updated even when panning is off, so turning pan mode on in the middle of a
				// gesture does not make the chart jump.
				mLastX = event.getX();
				break;
			default:
				break;
		}
		// Every event is consumed, including ACTION_DOWN, which keeps the gesture's MOVE events
		// coming to this view.
		return true;
	}
}
