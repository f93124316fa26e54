/*
 * Shows a wrist strap's step and sleep history for range codes 7 and 8, chosen through a two-tab
 * header. The first load and each tab call getData, whose success callback passes the entity list
 * to handlerData. handlerData builds per-entity step, deep-sleep and shallow-sleep series plus
 * date labels, and writes the average step, kcal, sleep and deep-sleep texts. The week or month
 * handler then sizes the step axis with calcKcalAxistItem and feeds both bar views.
 */
package com.dalberen.qinzhou.detect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalberen.hospital.weight.view.WristStrapMeterBarView;
import com.dalberen.hospital.weight.view.WristStrapSleepBarView;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.common.views.LinearTabView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.ArrayList;

public class DetBleWristStrapHistoryActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = DetBleWristStrapHistoryActivity.class.getSimpleName();

	private WristStrapMeterBarView mMeterBarView;
	private WristStrapSleepBarView mSleeprBarView;

	private TextView mTvStep;
	private TextView mTvKcal;
	private TextView mTvSleepTime;
	private TextView mTvSleepDeep;


	/**
	 * mLogic is created with the field, so getData can already run from initView, which starts the
	 * first request.
	 */
	private DetectLogic mLogic = new DetectLogic();

	private LinearTabView mLinearTabHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_wriststrap_history);

		initView();
	}

	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(this);


		mMeterBarView = (WristStrapMeterBarView) findViewById(R.id.history_wriststrap_meter);
		mSleeprBarView = (WristStrapSleepBarView) findViewById(R.id.history_wriststrap_sleep);
		mTvStep = (TextView) findViewById(R.id.tv_detect_history_wriststrap_step);
		mTvKcal = (TextView) findViewById(R.id.tv_detect_history_wriststrap_kcal);
		mTvSleepTime = (TextView) findViewById(R.id.tv_detect_history_wriststrap_sleep_time);
		mTvSleepDeep = (TextView) findViewById(R.id.tv_detect_history_wriststrap_sleep_deep);

		mLinearTabHead = (LinearTabView) findViewById(R.id.linear_tab_head);
		ArrayList<LinearTabView.OnLinearTabOnclickListener> mLinearTabListener = new ArrayList<LinearTabView.OnLinearTabOnclickListener>();
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				getData(7);
			}
		});
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				getData(8);
			}
		});
		mLinearTabHead.setListenerList(mLinearTabListener);

		// Range 7 is loaded on start, before any tab is clicked.
		getData(7);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void getData(final int type) {
		String userId = AccountKeeper.fetchAccountEntity(this).getUserId();
		mLogic.requestWristStrapData(this, userId, type, true, new NetCallBack<ArrayList<BleWristStrapWebEntity>>() {
			@Override
			public void onSuccess(ArrayList<BleWristStrapWebEntity> result) {
				// Only codes 7 and 8 reach handlerData; errors and other codes leave the views as
				// they were.
				switch (type) {
				case 7:
					handlerData(result, 7);
					break;
				case 8:
					handlerData(result, 8);
					break;
				}
			}

			@Override
			public void onFailed(int ret, String errMsg) {

			}
		});
	}

	private void handlerData(final ArrayList<BleWristStrapWebEntity> result, int type) {
		ArrayList<Double> data = new ArrayList<Double>();
		ArrayList<Double> dataSleepDeep = new ArrayList<Double>();
		ArrayList<Double> dataSleepShallow = new ArrayList<Double>();
		ArrayList<String> labels = new ArrayList<String>();
		// These counters serve the averages: days with zero steps, and days with neither deep nor
		// shallow sleep, are left out of the averages but still add zero bars.
		int validateCount = 0;
		int validateSleepCount = 0;
		int step = 0;
		int kcal = 0;
		int sleepTime = 0;
		int sleepDeep = 0;
		int maxSleep = -1;
		// maxStep starts at 0, so an empty or all-zero list leaves it at 0.
		int maxStep = 0;
		for (BleWristStrapWebEntity bleWristStrapWebEntity : result) {
			int totalStep = bleWristStrapWebEntity.getStep();
			if (totalStep > maxStep) {
				maxStep = totalStep;
			}
			// Every entity adds one step bar, whether its step count is zero or not.
			data.add((double) totalStep);
			if (0 != totalStep) {
				validateCount++;
				step += bleWristStrapWebEntity.getStep();
				kcal += bleWristStrapWebEntity.getTotalKcal();
			}

			dataSleepDeep.add((double) bleWristStrapWebEntity.getSleepDeep());
			dataSleepShallow.add((double) bleWristStrapWebEntity.getSleepShallow());

			// The first entity seeds maxSleep, and the >= test keeps the largest deep+shallow
			// total. maxSleep stays -1 only for an empty list, and it is only logged.
			if (maxSleep == -1) {
				maxSleep = bleWristStrapWebEntity.getSleepDeep() + bleWristStrapWebEntity.getSleepShallow();
			}
			int maxSleepTemp = bleWristStrapWebEntity.getSleepDeep() + bleWristStrapWebEntity.getSleepShallow();
			if (maxSleepTemp >= maxSleep) {
				maxSleep = maxSleepTemp;
			}

			if (0 != bleWristStrapWebEntity.getSleepDeep() || 0 != bleWristStrapWebEntity.getSleepShallow()) {
				validateSleepCount++;
				sleepTime += bleWristStrapWebEntity.getSleepDeep() + bleWristStrapWebEntity.getSleepShallow();
				sleepDeep += bleWristStrapWebEntity.getSleepDeep();
			}

			String temp = bleWristStrapWebEntity.getDataDate();
			if (!TextUtils.isEmpty(temp)) {
				// The date is split on "-" and its second and third parts are joined, so a
				// year-month-day value becomes month/day. An empty date adds no label, leaving
				// labels shorter than the series.
				String[] dateStr = temp.split("-");
				labels.add(dateStr[1] + "/" + dateStr[2]);
			}
		}
		// These are integer averages over the counted days only: steps 0, 4000 and 6001 give
		// validateCount 2 and an average of 5000. With no counted days, the texts keep their
		// earlier values.
		if (0 != validateCount) {
			mTvStep.setText(getString(R.string.detect_history_step, (step / validateCount) + ""));
			mTvKcal.setText(getString(R.string.detect_history_kcal, (kcal / validateCount) + ""));
		}
		// Sleep totals are averaged the same way over days with any sleep, then formatted with
		// DeerDateUtil.getTimeStr.
		if (0 != validateSleepCount) {
			mTvSleepTime.setText(
					getString(R.string.detect_history_sleep_time, DeerDateUtil.getTimeStr(sleepTime / validateSleepCount)));
			mTvSleepDeep.setText(
					getString(R.string.detect_history_sleep_deep, DeerDateUtil.getTimeStr(sleepDeep / validateSleepCount)));
		}

		switch (type) {
		case 7:
			handlerWeekData(data, dataSleepDeep, dataSleepShallow, labels, maxSleep, maxStep);
			break;
		case 8:
			handlerMonthData(data, dataSleepDeep, dataSleepShallow, labels, maxSleep, maxStep);
			break;
		}
	}

	/**
	 * Picks the step-axis interval. It adds 1000 headroom to maxStep, divides by 5 with integer
	 * division, then rounds up to a whole 100, 1000 or 10000 depending on the size of the result.
	 * For example, maxStep 8500 gives 9500, then 1900, then 2000; maxStep 0 gives 1000, then 200,
	 * then 200.
	 */
	private int calcKcalAxistItem(int maxStep) {
		int stepKcalItem;
		maxStep = maxStep + 1000;
		// A sum of zero or less, such as after int overflow, falls back to 1000.
		maxStep = maxStep <= 0 ? 1000 : maxStep;
		double stepKcalItemTemp = maxStep / 5;
		double stepKcalItemTemp2 = 0;
		if (stepKcalItemTemp < 1000) {
			stepKcalItemTemp2 = stepKcalItemTemp / 100;
		} else if (stepKcalItemTemp < 10000 & stepKcalItemTemp >= 1000) {
			stepKcalItemTemp2 = stepKcalItemTemp / 1000;
		} else {
			stepKcalItemTemp2 = stepKcalItemTemp / 10000;
		}
		// The same band test runs before and after the ceiling, so the multiplier always matches
		// the divisor used.
		stepKcalItem = (int) Math.ceil(stepKcalItemTemp2);
		if (stepKcalItemTemp < 1000) {
			stepKcalItem = stepKcalItem * 100;
		} else if (stepKcalItemTemp < 10000 & stepKcalItemTemp >= 1000) {
			stepKcalItem = stepKcalItem * 1000;
		} else {
			stepKcalItem = stepKcalItem * 10000;
		}
		return stepKcalItem;
	}

	private void handlerWeekData(final ArrayList<Double> data, ArrayList<Double> dataSleepDeep,
			ArrayList<Double> dataSleepShallow, ArrayList<String> labels, int maxSleep, int maxStep) {
		int stempItem = calcKcalAxistItem(maxStep);
		LogUtil.d(TAG, "maxStepKcal=" + maxStep + ",stepKcalItem=" + stempItem + ",maxSleep=" + maxSleep);

		// The first argument is five intervals, e.g. 5 × 2000 = 10000 for maxStep 8500, and the
		// third is the interval itself.
		mMeterBarView.setAxisData(stempItem * 5,0,stempItem);
		mMeterBarView.setDataSet(data,labels);
		mSleeprBarView.setDataSet(dataSleepDeep,dataSleepShallow,labels);
	}

	private void handlerMonthData(final ArrayList<Double> data, ArrayList<Double> dataSleepDeep,
			ArrayList<Double> dataSleepShallow, ArrayList<String> labels, int maxSleep, int maxStep) {
		int stempItem = calcKcalAxistItem(maxStep);
		LogUtil.d(TAG, "maxStepKcal=" + maxStep + ",stepKcalItem=" + stempItem + ",maxSleep=" + maxSleep);
		mMeterBarView.setAxisData(stempItem * 5,0,stempItem);
		// The month handler differs from the week one only in calling the Month setters on both
		// views.
		mMeterBarView.setDataSetMonth(data,labels);
		mSleeprBarView.setDataSetMonth(dataSleepDeep,dataSleepShallow,labels);
	}
}
