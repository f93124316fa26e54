/*
 * Shows the user's fetal heart history as a line chart, with two tabs for the two periods.
 * initView wires the back button, the two tabs and the chart, and initData then loads the first
 * period. Both the tabs and the first load go through getData, which asks DetectLogic for records
 * of a numeric type. The records become parallel lists of values, index labels and date strings,
 * which are handed to the week or month setter of the shared chart view.
 */
package com.dalberen.qinzhou.detect;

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

/**
 * 
 * @ClassName: DetBLEFetalHeartHistoryActivity 
 * @Description:TODO 胎心历史记录
 */
public class DetBLEFetalHeartHistoryActivity extends BaseActivity {
	private final String TAG = DetBLEFetalHeartHistoryActivity.class.getSimpleName();
	
	private LineOneChartView mFetalHeartChartView;
	private TextView mTvMonth;
	
	// 头部数据
	private LinearTabView mLinearTabHead;
	
	// 数据请求
	private DetectLogic mLogic;
	

	/**
	 * init must run before initView and initView before initData, because getData writes into the
	 * chart field found in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_fetalheart_history);
		init();
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*************************************************************************************************
	 *	数据处理
	 */
	private void init() {
		// The result is set to cancelled up front, so any finish() from this screen reports
		// RESULT_CANCELED to a caller.
		this.setResult(RESULT_CANCELED);
	}
	
	private void initView() {
		// 返回按钮
		findViewById(R.id.deer_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 头部选择监听器
		ArrayList<LinearTabView.OnLinearTabOnclickListener> mLinearTabListener = new ArrayList<LinearTabView.OnLinearTabOnclickListener>();
		//周按钮监听器
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				// Type 5 is the value the switch in getData treats as the week case.
				getData(true, 5);
			}
		});
		//月按钮监听器
		mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
			@Override
			public void onClick() {
				// Type 6 takes the month branch of getData's switch.
				getData(true, 6);
			}
		});
		mLinearTabHead = (LinearTabView)findViewById(R.id.linear_tab_head);
		mLinearTabHead.setListenerList(mLinearTabListener);
		
		//胎心监护
		mFetalHeartChartView = (LineOneChartView) findViewById(R.id.history_fetalheart);
		// 设置月份
		mTvMonth = (TextView) findViewById(R.id.tv_month0);
	}

	/*************************************************************************************************
	 *	数据处理
	 */
	private void initData() {
		mLogic = new DetectLogic();
		// The first tab's type is loaded at start, so the chart matches the first tab before any
		// click.
		getData(true, 5);
	}
	
	/*************************************************************************************************
	 *	数据处理
	 */
	// 获取数据
	private void getData(boolean showDialog, final int type) {
		String userId = AccountKeeper.fetchAccountEntity(this).getUserId();
		mLogic.requestFetalHeartData(this, userId, type, showDialog, new NetCallBack<ArrayList<BleFetalHeartWebEntity>>() {
			@Override
			public void onSuccess(ArrayList<BleFetalHeartWebEntity> result) {
				LinkedList<Double> data = new LinkedList<Double>();
	            ArrayList<String> labels = new ArrayList<String>();
	            ArrayList<String> dates = new ArrayList<String>();
				// A null result leaves all three lists empty, and the chart is still set and
				// refreshed with no points.
				for(int i = 0; result != null && i < result.size(); i++) {
					BleFetalHeartWebEntity entity = result.get(i);
					data.add(Double.valueOf(entity.getHeartRate()));
					dates.add(entity.getDateTime());
					// Labels are 1-based positions, for example three records give "1", "2", "3".
					labels.add(i + 1 + "");
				}
				switch(type) {
				case 5: {
					// 周
					labels.add("");
					// Only the week case adds a trailing empty label, so three records become the
					// labels "1", "2", "3", "" against three values.
					getWeekData(data, labels, dates);
				    break;
				}
				case 6: {
					// 月
					getMonthData(data, labels, dates);
					break;
				}
				default:
					break;
				}
			}

			@Override
			public void onFailed(int ret, String errMsg) {
				
			}
		});
	}
	
	// 设置周数据
	private void getWeekData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
		// Line2Chart 周数据
		mFetalHeartChartView.setWeekChartData(data, labels, dates);
		// refresh runs after the setter so that the chart redraws with the new lists.
		mFetalHeartChartView.refresh();
	}
	
	// 设置月数据
	private void getMonthData(LinkedList<Double> data, ArrayList<String> labels, ArrayList<String> dates) {
		// Line2Chart 月数据
		mFetalHeartChartView.setMonthChartData(data, labels, dates);
		mFetalHeartChartView.refresh();
	}

}
