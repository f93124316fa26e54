/*
 * Shows a user's weight history as one line chart, with a two-tab header that switches between
 * range 1 and range 2. The first load and each tab call getData, which asks DetectLogic for the
 * records. It keeps the usable weights together with their times and 1-based positions, then hands
 * them to either the week or the month drawing of the chart view.
 */
package com.dalberen.qinzhou.detect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalberen.hospital.weight.view.LineOneChartView;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.common.views.LinearTabView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.DetectLogic;

import java.util.ArrayList;
import java.util.LinkedList;

public class DetBLEWeightHistoryActivity extends BaseActivity {
	private DetectLogic mLogic;
	private LinearTabView mLinearTabHead;

	private LineOneChartView mWeightChartView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_weight_history);

		init();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		// The caller receives RESULT_CANCELED unless something later sets another result.
		setResult(RESULT_CANCELED);
	}

	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ArrayList<LinearTabView.OnLinearTabOnclickListener> mLinearTabListener = new ArrayList<LinearTabView.OnLinearTabOnclickListener>();
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				getData(true, 1);
			}
		});
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				getData(true, 2);
			}
		});

		mLinearTabHead = (LinearTabView) findViewById(R.id.linear_tab_head);
		mLinearTabHead.setListenerList(mLinearTabListener);

		mWeightChartView = (LineOneChartView) findViewById(R.id.history_weight);
	}

	private void initData() {
		mLogic = new DetectLogic();
		// getData calls mLogic, so mLogic is assigned before the first request; onCreate runs
		// initView before this, so the chart view already exists.
		getData(true, 1);
	}

	private void getData(boolean showDialog, final int type) {
		String userId = AccountKeeper.fetchAccountEntity(this).getUserId();
		mLogic.requestWeightData(this, userId, type, showDialog, new NetCallBack<ArrayList<BleWeightResult>>() {

			@Override
			public void onSuccess(ArrayList<BleWeightResult> result) {
				LinkedList<Double> data = new LinkedList<Double>();
				ArrayList<String> labels = new ArrayList<String>();
				ArrayList<String> dates = new ArrayList<String>();
				// A null result gives three empty lists, which are still passed on to the chart.
				for (int i = 0; result != null && i < result.size(); i++) {
					BleWeightResult entity = result.get(i);
					// Empty weights and the exact string "0" are skipped. A label is the entity's
					// 1-based position in result, so skipped entries leave gaps: weights "60",
					// "0", "61.5" give labels "1" and "3".
					if (!TextUtils.isEmpty(entity.getWeight()) && !"0".equals(entity.getWeight())) {
						// The parsed value is added before the date and label, so a weight that
						// fails to parse throws before anything is added, and the three lists stay
						// the same length.
						try {
							data.add(Double.parseDouble(entity.getWeight()));
							dates.add(entity.getDateTime());
							labels.add((i + 1) + "");
						} catch (Exception e) {
						}
					}
				}
				// Any other range code leaves the chart unchanged, and onFailed ignores errors, so
				// a failed request also changes nothing.
				switch (type) {
				case 1:
					getWeekData(data, labels, dates);
					break;
				case 2:
					getMonthData(data, labels, dates);
					break;
				}
			}

			@Override
			public void onFailed(int ret, String errMsg) {

			}
		});
	}

	private void getWeekData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
		// Only the week view gets a trailing empty label, which makes labels one entry longer than
		// data.
		labels.add("");
		mWeightChartView.setWeekChartData(data, labels, dates);
	}

	private void getMonthData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
		mWeightChartView.setMonthChartData(data, labels, dates);
	}
}
