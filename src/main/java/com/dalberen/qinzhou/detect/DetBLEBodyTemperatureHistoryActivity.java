/*
 * Shows a user's temperature history as a line chart with two tabs. Creation sets a cancelled
 * result, wires the back button and the tabs, then loads type 9 with a progress dialog; the first
 * tab reloads type 9 and the second loads type 16. Each response is filtered to non-empty,
 * non-"0", parsable temperatures, which are passed with their dates and labels to the chart's week
 * view (type 9) or month view (type 16).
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

/**
 * @ClassName: DetBLEBodyTemperatureHistoryActivity.java
 * @Description: 体温历史界面
 */
public class DetBLEBodyTemperatureHistoryActivity extends BaseActivity {

	private LinearTabView mLinearTabHead;
	
	private LineOneChartView mTempChartView;//体温

	private DetectLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_body_temperature_history);
		
		init();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		setResult(RESULT_CANCELED);
	}

	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ArrayList<LinearTabView.OnLinearTabOnclickListener>mLinearTabListener=new ArrayList<>();
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				getData(true, 9);
			}
		});
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				getData(true, 16);
			}
		});
		mLinearTabHead = (LinearTabView) findViewById(R.id.linear_tab_head);
		mLinearTabHead.setListenerList(mLinearTabListener);
		mTempChartView = (LineOneChartView) findViewById(R.id.history_temp);
		mTempChartView.setVisibility(View.VISIBLE);
	}

	private void initData() {
		mLogic = new DetectLogic();
		getData(true, 9);
	}

	/**
	 * type is sent with the request and also picks the chart layout in the callback, so any value
	 * other than 9 or 16 fetches data but draws nothing.
	 */
	private void getData(boolean isShowDialog, final int type) {
		String userId = AccountKeeper.fetchAccountEntity(this).getUserId();
		mLogic.requestTemperatureData(this, userId, type, isShowDialog, new NetCallBack<ArrayList<BleBodyTemperatureEntity>>() {
			@Override
			public void onSuccess(ArrayList<BleBodyTemperatureEntity> result) {
				LinkedList<Double> data = new LinkedList<Double>();
				ArrayList<String> labels = new ArrayList<String>();
				ArrayList<String> dates = new ArrayList<String>();

				// A null result yields empty lists, so the chart is still given an empty data set.
				for (int i = 0; result != null && i < result.size(); i++) {
					BleBodyTemperatureEntity entity = result.get(i);
					if (!TextUtils.isEmpty(entity.getTemperature())
							&& !"0".equals(entity.getTemperature())) {// 过滤空数据
						// A parse failure throws before anything is added, so the data, dates and
						// labels lists stay the same length.
						try {
							data.add(Double.parseDouble(entity.getTemperature()));
							dates.add(entity.getDateTime());
							// Labels keep the 1-based position in the response, so skipped entries
							// leave gaps: if only entries 0 and 2 are valid, the labels are "1"
							// and "3".
							labels.add("" + (i + 1));
						} catch (Exception e) {
						}
					}
				}

				switch (type) {
				case 9:// 一周
					getWeekData(data, labels, dates);
					break;
				case 16:// 一月
					getMonthData(data, labels, dates);
					break;
				default:
					break;
				}
			}

			@Override
			public void onFailed(int ret, String errMsg) {
			}
		});
	}

	private void getWeekData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
		// The week view gets one extra empty label, so there is one more label than data points.
		labels.add("");
		mTempChartView.setWeekChartData(data, labels, dates);
	}

	private void getMonthData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
		mTempChartView.setMonthChartData(data, labels, dates);
	}
}
