/*
 * Shows blood glucose history as three line charts, one per group of check types, for a week or
 * month range picked in a two-tab header. A title-bar button opens BloodGluHistoryTableActivity.
 * getBloodGluData requests a map of entity lists and copies it into a key-sorted TreeMap. The week
 * or month handler then splits every entity into the three series by check type. The callback
 * appends a blank label to each series and passes all three to setWeekChartData, whichever range
 * was asked for.
 */
package com.dalberen.qinzhou.detect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalberen.hospital.weight.view.LineOneChartView;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.common.views.LinearTabView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.DetectLogic;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DetBloodGluHistoryActivity extends BaseActivity {
	private String mUserId;
	private DetectLogic mLogic;
	private LinearTabView mLinearTabHead;
	private LineOneChartView mBeChartView;
	private LineOneChartView mAfChartView;
	private LineOneChartView mSBeChartView;
	/**
	 * This flag becomes true once the first month result is handled, after which the month tab
	 * passes false as its last request argument.
	 */
	private boolean mIsclickMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_blood_glu_history);

		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvHistory = (TextView) findViewById(R.id.deer_title_text_right);
		tvHistory.setVisibility(View.VISIBLE);
		tvHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetBloodGluHistoryActivity.this, BloodGluHistoryTableActivity.class);
				startActivity(intent);

			}
		});
		tvHistory.setText("列表");
		ArrayList<LinearTabView.OnLinearTabOnclickListener> mLinearTabListener = new ArrayList<LinearTabView.OnLinearTabOnclickListener>();
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				// Week reloads from the tab pass false as the last argument; only the initial load
				// in initData passes true.
				getBloodGluData("week", false);
			}
		});
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				// The month tab passes true until a month response has reached handlerMonthData,
				// and false after that.
				boolean showDialog = !mIsclickMonth;
				getBloodGluData("month", showDialog);
			}
		});

		mLinearTabHead = (LinearTabView) findViewById(R.id.linear_tab_head);
		mLinearTabHead.setListenerList(mLinearTabListener);
		mBeChartView = (LineOneChartView) findViewById(R.id.chart_meal_be);
		mAfChartView = (LineOneChartView) findViewById(R.id.chart_meal_af);
		mSBeChartView = (LineOneChartView) findViewById(R.id.chart_sleep_be);
	}

	private void initData() {
		mLogic = new DetectLogic();
		// The user id is read once here and reused for every request from this screen.
		mUserId = AccountKeeper.fetchAccountEntity(this).getUserId();
		getBloodGluData("week", true);

	}

	private void getBloodGluData(final String type, boolean isTrue) {
		mLogic.requestBloodGluChartData(this, mUserId, type, isTrue, new NetCallBack<Map<String, List<BloodGluEntity>>>() {

			@Override
			public void onSuccess(final Map<String, List<BloodGluEntity>> result) {
				LinkedList<Double> data = new LinkedList<Double>();
				ArrayList<String> labels = new ArrayList<String>();
				ArrayList<String> dates = new ArrayList<String>();

				LinkedList<Double> dataAf = new LinkedList<Double>();
				ArrayList<String> labelsAf = new ArrayList<String>();
				ArrayList<String> datesAf = new ArrayList<String>();

				LinkedList<Double> dataSBe = new LinkedList<Double>();
				ArrayList<String> labelsSBe = new ArrayList<String>();
				ArrayList<String> datesSBe = new ArrayList<String>();
				// Copying into a TreeMap makes the keys iterate in ascending String order, so
				// zero-padded date keys come out oldest first, whatever order result had.
				TreeMap<String, List<BloodGluEntity>> tempMap = new TreeMap<String, List<BloodGluEntity>>();
				tempMap.putAll(result);

				// Both handlers fill the same nine lists. A type other than "week" or "month"
				// fills none, so each chart gets only the blank label.
				switch (type) {
				case "week":
					handlerWeekData(tempMap, data, labels, dates, dataAf, labelsAf, datesAf, dataSBe, labelsSBe,
							datesSBe);
					break;
				case "month":
					handlerMonthData(tempMap, data, labels, dates, dataAf, labelsAf, datesAf, dataSBe, labelsSBe,
							datesSBe);
					break;
				}
				// A blank label follows each series' real labels, so each labels list is one
				// longer than its data.
				labels.add("");
				labelsAf.add("");
				labelsSBe.add("");
				// All three charts use setWeekChartData, for the month range as well as the week
				// range.
				mBeChartView.setWeekChartData(data, labels, dates);
				mAfChartView.setWeekChartData(dataAf, labelsAf, datesAf);
				mSBeChartView.setWeekChartData(dataSBe, labelsSBe, datesSBe);
			}

			@Override
			public void onFailed(int ret, String errMsg) {

			}
		});
	}

	private void handlerMonthData(TreeMap<String, List<BloodGluEntity>> tempMap, LinkedList<Double> data,
			ArrayList<String> labels, ArrayList<String> dates, LinkedList<Double> dataAf, ArrayList<String> labelsAf,
			ArrayList<String> datesAf, LinkedList<Double> dataSBe, ArrayList<String> labelsSBe,
			ArrayList<String> datesSBe) {
		// Only the month path sets this flag, and nothing on this screen resets it.
		mIsclickMonth = true;
		int index = 1;
		int indexAf = 1;
		int indexBe = 1;
		for (String dateStr : tempMap.keySet()) {
			List<BloodGluEntity> dateArray = tempMap.get(dateStr);

			for (BloodGluEntity entity : dateArray) {
				String date = String.valueOf(entity.getCreateDate());
				// Types 1, 3 and 5 go to the chart_meal_be series, 2, 4 and 6 to chart_meal_af,
				// and 0 and 7 to chart_sleep_be; other types are dropped. Each series numbers its
				// points from 1: entity types 1, 2, 3 give labels "1" and "2" for chart_meal_be
				// and "1" for chart_meal_af.
				switch (entity.getCheckType()) {
				case 1:
				case 3:
				case 5:
					data.add(Double.valueOf(entity.getcNumber()));
					dates.add(entity.getCreateTime());
					labels.add(index++ + "");
					break;
				case 0:
				case 7:
					dataSBe.add(Double.valueOf(entity.getcNumber()));
					datesSBe.add(entity.getCreateTime());
					labelsSBe.add(indexBe++ + "");
					break;
				case 2:
				case 4:
				case 6:
					dataAf.add(Double.valueOf(entity.getcNumber()));
					datesAf.add(entity.getCreateTime());
					labelsAf.add(indexAf++ + "");
					break;
				}
			}
		}

	}

	private void handlerWeekData(TreeMap<String, List<BloodGluEntity>> tempMap, LinkedList<Double> data,
			ArrayList<String> labels, ArrayList<String> dates, LinkedList<Double> dataAf, ArrayList<String> labelsAf,
			ArrayList<String> datesAf, LinkedList<Double> dataSBe, ArrayList<String> labelsSBe,
			ArrayList<String> datesSBe) {
		// Uses the same grouping and numbering as handlerMonthData, but does not set
		// mIsclickMonth.
		int index = 1;
		int indexAf = 1;
		int indexBe = 1;
		for (String dateStr : tempMap.keySet()) {
			List<BloodGluEntity> dateArray = tempMap.get(dateStr);

			for (BloodGluEntity entity : dateArray) {

				switch (entity.getCheckType()) {
				case 1:
				case 3:
				case 5:
					data.add(Double.valueOf(entity.getcNumber()));
					dates.add(entity.getCreateTime());
					labels.add(index++ + "");
					break;
				case 0:
				case 7:
					dataSBe.add(Double.valueOf(entity.getcNumber()));
					datesSBe.add(entity.getCreateTime());
					labelsSBe.add(indexBe++ + "");
					break;
				case 2:
				case 4:
				case 6:
					dataAf.add(Double.valueOf(entity.getcNumber()));
					datesAf.add(entity.getCreateTime());
					labelsAf.add(indexAf++ + "");
					break;
				}
			}
		}
	}

}
