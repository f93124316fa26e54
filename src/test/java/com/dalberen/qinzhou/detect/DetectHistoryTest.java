/*
 * Seeds the stub backend's upload lists for a logged-in user and opens each history screen. It
 * then reads the chart views' private fields by reflection to see which readings were charted.
 * Dates are relative to the run day: TODAY, FIRST (the 1st of this month) and OLD. Tests wait with
 * await until a chart field holds the expected list, because the screens fill their charts after
 * loading. The month tab is the second child of the head tab view.
 */
package com.dalberen.qinzhou.detect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalberen.hospital.weight.view.HistoryWeightView;
import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.LinearTabView;
import com.dalberen.stub.backend.Backend;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** Each history screen charts the readings that the user uploaded in the asked week or month. */
public class DetectHistoryTest extends AppTestBase {
	private static final LocalDate TODAY = LocalDate.now();
	private static final LocalDate FIRST = TODAY.withDayOfMonth(1);
	/**
	 * 40 days back lies before both the current week and the current month, so a reading dated OLD
	 * must never be charted.
	 */
	private static final LocalDate OLD = TODAY.minusDays(40);

	/** Adds a reading of the given fields (name, value pairs) to one of the user's upload lists. */
	private static void reading(Backend.User user, String list, Object... fields) {
		JsonObject o = new JsonObject();
		// fields alternates name and value; an odd count throws ArrayIndexOutOfBoundsException at
		// the last name. Values go through Gson, so strings stay JSON strings and ints become JSON
		// numbers.
		for (int i = 0; i < fields.length; i += 2) {
			o.add((String) fields[i], Backend.GSON.toJsonTree(fields[i + 1]));
		}
		user.list(list).add(o);
	}

	private static String at(LocalDate day, String time) {
		// LocalDate prints as yyyy-MM-dd, so this gives the "yyyy-MM-dd HH:mm:ss" form.
		return day + " " + time;
	}

	private static Object chartField(Activity a, int id, String field) {
		// Reads a private field of the chart view by name, so renaming that field breaks these
		// tests.
		return ReflectionHelpers.getField(a.findViewById(id), field);
	}

	/** Waits until the chart view's field holds expected. */
	private static void awaitChart(Activity a, int id, String field, List<?> expected) {
		// List equals compares element by element, so both order and element type (Double) must
		// match.
		await(() -> expected.equals(chartField(a, id, field)));
	}

	private static void month(Activity a) {
		((LinearTabView) a.findViewById(R.id.linear_tab_head)).getChildAt(1).performClick();
	}

	@Test
	public void weightWeekThenMonth() {
		Backend.User user = loggedIn("13800000001", "pw");
		reading(user, "weight", "weight", "61.0", "dateTime", at(TODAY, "09:00:00"));
		reading(user, "weight", "weight", "60.5", "dateTime", at(TODAY, "08:00:00"));
		reading(user, "weight", "weight", "58.0", "dateTime", at(FIRST, "07:00:00"));
		reading(user, "weight", "weight", "55.0", "dateTime", at(OLD, "08:00:00"));
		Activity a = Robolectric.buildActivity(DetBLEWeightHistoryActivity.class).setup().get();
		// The reading on the 1st is expected in the week view only when today is the 7th or
		// earlier. On the 5th the week is 58.0, 60.5, 61.0; on the 20th it is only 60.5, 61.0.
		List<Double> week = TODAY.getDayOfMonth() <= 7 ? Arrays.asList(58.0, 60.5, 61.0) : Arrays.asList(60.5, 61.0);
		awaitChart(a, R.id.history_weight, "mChartBindData", week);
		// Readings are charted oldest first, so today's 08:00 reading is second to last, ahead of
		// the 09:00 one, even though it was added later.
		assertEquals(at(TODAY, "08:00:00"), ((List<?>) chartField(a, R.id.history_weight, "mDataDate")).get(week.size() - 2));
		month(a);
		// The month view holds every reading since the 1st but not the OLD one.
		awaitChart(a, R.id.history_weight, "mChartBindData", Arrays.asList(58.0, 60.5, 61.0));
	}

	@Test
	public void bloodPressFillsPressureAndHeartRateCharts() {
		Backend.User user = loggedIn("13800000002", "pw");
		reading(user, "bloodPress", "systolic", "118", "diastolic", "76", "heartrate", "72", "dateTime", at(TODAY, "08:00:00"));
		reading(user, "bloodPress", "systolic", "150", "diastolic", "95", "heartrate", "90", "dateTime", at(OLD, "08:00:00"));
		Activity a = Robolectric.buildActivity(DetBLEBloodPressHistoryActivity.class).setup().get();
		awaitChart(a, R.id.history_heartrate, "mChartBindData", Arrays.asList(72.0));
		// The pressure chart carries diastolic in its first series and systolic in its second.
		assertEquals(Arrays.asList(76.0), chartField(a, R.id.history_dis_sys, "mChartBindData"));
		assertEquals(Arrays.asList(118.0), chartField(a, R.id.history_dis_sys, "mChartBindData2"));
	}

	@Test
	public void temperatureAndFetalHeartShowOnlyThisPeriod() {
		Backend.User user = loggedIn("13800000003", "pw");
		reading(user, "temperature", "temperature", "36.6", "deviceTime", at(TODAY, "08:00:00"));
		reading(user, "temperature", "temperature", "38.2", "deviceTime", at(OLD, "08:00:00"));
		reading(user, "fetalHeart", "hHeartRate", "142", "hDateTime", at(TODAY, "10:00:00"));
		reading(user, "fetalHeart", "hHeartRate", "150", "hDateTime", at(OLD, "10:00:00"));
		Activity a = Robolectric.buildActivity(DetBLEBodyTemperatureHistoryActivity.class).setup().get();
		awaitChart(a, R.id.history_temp, "mChartBindData", Arrays.asList(36.6));
		// Labels keep the full timestamp of each charted reading.
		assertEquals(Arrays.asList(at(TODAY, "08:00:00")), chartField(a, R.id.history_temp, "mDataDate"));
		a = Robolectric.buildActivity(DetBLEFetalHeartHistoryActivity.class).setup().get();
		awaitChart(a, R.id.history_fetalheart, "mChartBindData", Arrays.asList(142.0));
	}

	@Test
	public void wristStrapBarsAndAverages() {
		Backend.User user = loggedIn("13800000004", "pw");
		reading(user, "wristStrap", "dataDate", TODAY.toString(), "step", 3000, "totalKcal", 120, "sleepDeep", 100, "sleepShallow", 300);
		reading(user, "wristStrap", "dataDate", TODAY.minusDays(1).toString(), "step", 0, "totalKcal", 0, "sleepDeep", 80, "sleepShallow", 200);
		reading(user, "wristStrap", "dataDate", OLD.toString(), "step", 9000, "totalKcal", 400, "sleepDeep", 0, "sleepShallow", 0);
		Activity a = Robolectric.buildActivity(DetBleWristStrapHistoryActivity.class).setup().get();
		// Only the two recent days fall in the period, and bars run oldest first: yesterday's 0
		// steps, then today's 3000.
		awaitChart(a, R.id.history_wriststrap_meter, "mDataSeries", Arrays.asList(0.0, 3000.0));
		assertEquals(Arrays.asList(80.0, 100.0), chartField(a, R.id.history_wriststrap_sleep, "mDeep"));
		String yesterday = TODAY.minusDays(1).toString();
		// Labels are MM/dd: substring(5, 7) and substring(8) cut the month and day out of
		// yyyy-MM-dd.
		assertEquals(Arrays.asList(yesterday.substring(5, 7) + "/" + yesterday.substring(8), TODAY.toString().substring(5, 7) + "/" + TODAY.toString().substring(8)),
				chartField(a, R.id.history_wriststrap_sleep, "chartLabels"));
		// Steps average over days with steps; sleep over days with sleep: (400 + 280) / 2 = 340 min.
		assertEquals("平均步数：3000 步", ((TextView) a.findViewById(R.id.tv_detect_history_wriststrap_step)).getText().toString());
		// 340 minutes shows as 5 hours 40 minutes. The step line is 3000 rather than (3000 + 0) /
		// 2 = 1500 because yesterday had no steps.
		assertEquals("平均睡眠：5小时40分钟", ((TextView) a.findViewById(R.id.tv_detect_history_wriststrap_sleep_time)).getText().toString());
	}

	@Test
	public void bloodSugarChartsByCheckTypeAndMonthTable() {
		Backend.User user = loggedIn("13800000005", "pw");
		reading(user, "bloodSugar", "checkType", "1", "cNumber", "5.6", "deviceTime", at(TODAY, "07:00:00"));
		reading(user, "bloodSugar", "checkType", "2", "cNumber", "8.2", "deviceTime", at(TODAY, "09:00:00"));
		reading(user, "bloodSugar", "checkType", "7", "cNumber", "4.8", "deviceTime", at(TODAY, "22:00:00"));
		reading(user, "bloodSugar", "checkType", "1", "cNumber", "9.9", "deviceTime", at(OLD, "07:00:00"));
		Activity a = Robolectric.buildActivity(DetBloodGluHistoryActivity.class).setup().get();
		// The checkType decides the chart: the expected lists put type 1 before meals, type 2
		// after meals and type 7 before sleep.
		awaitChart(a, R.id.chart_meal_be, "mChartBindData", Arrays.asList(5.6));
		assertEquals(Arrays.asList(8.2), chartField(a, R.id.chart_meal_af, "mChartBindData"));
		assertEquals(Arrays.asList(4.8), chartField(a, R.id.chart_sleep_be, "mChartBindData"));

		a = Robolectric.buildActivity(BloodGluHistoryTableActivity.class).setup().get();
		RecyclerView list = (RecyclerView) a.findViewById(R.id.list_bloodglu);
		await(() -> list.getAdapter() != null);
		// The table has one row per day of the month so far, for example 15 rows on the 15th.
		assertEquals(TODAY.getDayOfMonth(), list.getAdapter().getItemCount());
		// Creating and binding a holder directly reads today's row, at index day minus one,
		// without scrolling.
		RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(new FrameLayout(a), 0);
		list.getAdapter().onBindViewHolder(row, TODAY.getDayOfMonth() - 1);
		assertEquals("5.6", ((TextView) row.itemView.findViewById(R.id.tv_item_bloodglu_value1)).getText().toString());
		assertEquals("8.2", ((TextView) row.itemView.findViewById(R.id.tv_item_bloodglu_value2)).getText().toString());
		// Columns follow checkType: types 1 and 2 fill value1 and value2. Column 0 has no reading
		// today, so it shows an empty string.
		assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_item_bloodglu_value0)).getText().toString());
	}

	@Test
	public void scaleScreenShowsThisWeeksWeights() {
		Backend.User user = loggedIn("13800000007", "pw");
		reading(user, "weight", "weight", "60.5", "dateTime", at(TODAY, "08:00:00"));
		reading(user, "weight", "weight", "55.0", "dateTime", at(OLD, "08:00:00"));
		Activity a = Robolectric.buildActivity(DetBLEWActivity.class).setup().get();
		HistoryWeightView history = (HistoryWeightView) a.findViewById(R.id.histroy_weight);
		// Only this week's reading reaches the scale screen's history view.
		await(() -> Arrays.asList(60.5).equals(history.getData()));
	}

	@Test
	public void anEmptyPeriodLeavesTheChartEmpty() {
		Backend.User user = loggedIn("13800000006", "pw");
		reading(user, "weight", "weight", "55.0", "dateTime", at(OLD, "08:00:00"));
		Activity a = Robolectric.buildActivity(DetBLEWeightHistoryActivity.class).setup().get();
		// Waits for the week request itself so the empty chart is not judged from its state before
		// loading.
		await(() -> backend.log.contains("/appXLdoctor/getWeightWeekData.do"));
		// With no reading in the period, the labels hold one empty string and the data list stays
		// empty.
		awaitChart(a, R.id.history_weight, "mLabels", Arrays.asList(""));
		assertEquals(Arrays.asList(), chartField(a, R.id.history_weight, "mChartBindData"));
	}
}
