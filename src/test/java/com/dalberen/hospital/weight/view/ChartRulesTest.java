/*
 * Robolectric tests of DataAxis and HistoryWeightView: where ticks fall and how values map to
 * pixels, and which drawn point a tap reports, with and without panning.
 */
package com.dalberen.hospital.weight.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import com.dalberen.hospital.weight.view.common.IFormatterTextCallBack;
import com.dalberen.hospital.weight.view.renderer.axis.DataAxis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** The rules the history charts rest on: the data axis, clicks on drawn points, panning. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartRulesTest {

	@Test
	public void dataAxisTicksRunFromMinByStepsAndMapToHeight() {
		DataAxis axis = new DataAxis();
		axis.setAxisMin(30);
		axis.setAxisMax(300);
		axis.setAxisSteps(60);
		// Ticks start at min and step by 60; 330 would pass max 300, so 270 is the last tick.
		assertEquals(Arrays.asList(30d, 90d, 150d, 210d, 270d), axis.getTicks());
		axis.setLabelFormatter(new IFormatterTextCallBack() {
			@Override
			public String textFormatter(String value) {
				return "<" + value + ">";
			}
		});
		assertEquals("<90.0>", axis.getLabel(90));
		// valueY maps min to the bottom pixel and max to the top, so 30 gives 400 and 300 gives
		// 100.
		assertEquals(400f, axis.valueY(30, 100, 400), 0.01);
		assertEquals(100f, axis.valueY(300, 100, 400), 0.01);
		// The range includes max, and 0 lies below min.
		assertTrue(!axis.inRange(0) && axis.inRange(300));
	}

	private final List<Double> clicked = new ArrayList<Double>();

	/**
	 * Lays the view out at 612 by 400 and draws it into a bitmap, so point positions exist before
	 * any tap; there is one date per value.
	 */
	private HistoryWeightView drawn(List<Double> values) {
		HistoryWeightView view = new HistoryWeightView(ApplicationProvider.getApplicationContext());
		view.setHistoryWeightPointClickListener(new HistoryWeightView.HistoryWeightPointClickListener() {
			@Override
			public void onPointClick(double value) {
				clicked.add(value);
			}
		});
		ArrayList<String> dates = new ArrayList<String>();
		for (int i = 0; i < values.size(); i++) {
			dates.add("2026-12-0" + (i + 1));
		}
		view.setData(new LinkedList<Double>(values), dates);
		view.layout(0, 0, 612, 400);
		view.draw(new Canvas(Bitmap.createBitmap(612, 400, Bitmap.Config.ARGB_8888)));
		return view;
	}

	private static void touch(HistoryWeightView view, int action, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void aTapOnADrawnPointReportsThatPointAndPanningMovesIt() {
		// Plot: left 12, top 24, right 612, bottom 390; axis 10..110; 3 points spread edge to edge.
		float d = ApplicationProvider.getApplicationContext().getResources().getDisplayMetrics().density;
		float left = 12 * d, top = 24 * d, bottom = 400 - 10 * d;
		// The value 70 on a 10 to 110 axis sits 0.6 of the plot height above the bottom, and the
		// middle of three points sits halfway across.
		float x = left + (612 - left) / 2, y = bottom - 0.6f * (bottom - top);
		HistoryWeightView view = drawn(Arrays.asList(60d, 70d, 80d));
		touch(view, MotionEvent.ACTION_UP, x + 40, y + 40);
		touch(view, MotionEvent.ACTION_UP, x + 3, y - 3);
		// The tap 40 pixels away finds nothing, while the one 3 pixels away reports 70.
		assertEquals(Arrays.asList(70d), clicked);

		// Ten points widen the plot by 3 x d4; a drag left shows the same point further left.
		view = drawn(Arrays.asList(60d, 60d, 60d, 60d, 60d, 70d, 60d, 60d, 60d, 60d));
		float total = 612 - left + 3 * 4 * d;
		// This is where index 5 sits before panning; ten points over the widened width are total /
		// 9 apart.
		x = left + total / 9 * 5;
		touch(view, MotionEvent.ACTION_DOWN, 300, 200);
		touch(view, MotionEvent.ACTION_MOVE, 260, 200);
		view.draw(new Canvas(Bitmap.createBitmap(612, 400, Bitmap.Config.ARGB_8888)));
		// After the 40-pixel drag left and a redraw, the 70 sits at x - 40. The tap at x hits no
		// point, and the tap at x - 40 hits the 70 again.
		touch(view, MotionEvent.ACTION_UP, x, y);
		touch(view, MotionEvent.ACTION_UP, x - 40, y);
		// clicked is a field, so the first 70 is the one left from the first half of the test.
		assertEquals(Arrays.asList(70d, 70d), clicked);
	}

	@Test
	public void anEmptyPeriodDrawsNoPoints() {
		HistoryWeightView view = drawn(new ArrayList<Double>());
		touch(view, MotionEvent.ACTION_UP, 12, 390);
		assertTrue(clicked.isEmpty());
		// No values means no points to hit and an empty data list.
		assertTrue(view.getData().isEmpty());
	}
}
