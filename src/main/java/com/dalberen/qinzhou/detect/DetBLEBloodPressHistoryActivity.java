/*
 * Shows a user's blood pressure history as two charts: diastolic and systolic together on one
 * chart, and heart rate on another. onCreate marks the result as cancelled, wires the back button
 * and a two-tab header, then loads the week view. Each tab click sends a new request through
 * DetectLogic for the current account: the week tab passes 3 and the month tab passes 4. A
 * successful response becomes parallel lists of readings, numeric labels and date strings, which
 * are handed to the chart views; failures change nothing on screen.
 */
package com.dalberen.qinzhou.detect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalberen.hospital.weight.view.LineOneChartView;
import com.dalberen.hospital.weight.view.LineTwoChartView;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.common.views.LinearTabView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.util.DeerDateUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 血压计历史界面
 */
public class DetBLEBloodPressHistoryActivity extends BaseActivity {

	/*日志标志*/
	private final String TAG = DetBLEBloodPressHistoryActivity.class.getSimpleName();
	/**
	 * Created in initData, after initView has registered the tab listeners; both fetch methods
	 * dereference it.
	 */
	private DetectLogic mLogic;

    private LinearTabView mLinearTabHead;   //tab

    private LineTwoChartView mDiaSysChartView;
    private LineOneChartView mHeartRateCharVIew;

    /**
     * Reused for two month labels, so after initView it refers only to the second one.
     */
    private TextView mTvMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_bloodpresss_history);
		init();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*An unparsable reading counts as 0.*/
	private double parseReading(String value) {
		// For example "120" gives 120.0, while "12a" fails to parse and gives 0.0.
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0.0d;
		}
	}

	/*初始化*/
	private void init() {
		// No other result is set in this class, so a caller using startActivityForResult gets
		// RESULT_CANCELED when the screen closes.
		setResult(RESULT_CANCELED);
	}

	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        findViewById(R.id.linear_tab_head).setVisibility(View.VISIBLE);

        // Listeners are added in order: the first loads the week data and the second loads the
        // month data.
        ArrayList<LinearTabView.OnLinearTabOnclickListener> mLinearTabListener=new ArrayList<LinearTabView.OnLinearTabOnclickListener>();
        mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
            @Override
            public void onClick() {
                getWeekData(true);
            }
        });

        mLinearTabListener.add(new LinearTabView.OnLinearTabOnclickListener() {
            @Override
            public void onClick() {
                getMonthData(true);
            }
        });


        mLinearTabHead=(LinearTabView)findViewById(R.id.linear_tab_head);
        mLinearTabHead.setListenerList(mLinearTabListener);


        mDiaSysChartView=(LineTwoChartView)findViewById(R.id.history_dis_sys);
        mHeartRateCharVIew=(LineOneChartView)findViewById(R.id.history_heartrate);

        mTvMonth=(TextView)findViewById(R.id.tv_month0);
        // Both labels show the current month number followed by the character for month.
        mTvMonth.setText(DeerDateUtil.getMonth()+"月");

        mTvMonth=(TextView)findViewById(R.id.tv_month1);
        mTvMonth.setText(DeerDateUtil.getMonth()+"月");

	}

	private void initData() {
		
		mLogic = new DetectLogic();
        // Initial load, with the progress dialog enabled.
        getWeekData(true);

	}

	/**
	 * 获取一周血压数据
	 */
	private void getWeekData(boolean isShowDialog) {
		// The account is fetched again on every request, so the user id is read at request time.
		String userId = AccountKeeper.fetchAccountEntity(this).getUserId();
		mLogic.requestBloodPressData(this, userId, 3, isShowDialog, new NetCallBack<ArrayList<BleBloodPressEntity>>() {
			
			@Override
			public void onSuccess(ArrayList<BleBloodPressEntity> result) {
				LinkedList<Double> dataSeriesDiastolic = new LinkedList<Double>();   //舒张压
                LinkedList<Double> dataSeriesSystolic = new LinkedList<Double>();     //收缩压
				LinkedList<Double> dataSeriesHeartRate = new LinkedList<Double>();    //心率
				ArrayList<String> labels = new ArrayList<String>();
				ArrayList<String> dates = new ArrayList<String>();
				// A null result skips the loop and leaves every series empty.
				for(int i=0;result!=null&&i<result.size();i++){
					BleBloodPressEntity entity = result.get(i);
					
					// An empty value or "0" is plotted as 0.0, and any other value goes through
					// parseReading. Each record therefore adds exactly one entry to each series,
					// which keeps the indexes aligned with dates and labels.
					if (TextUtils.isEmpty(entity.getDiastolic())||"0".equals(entity.getDiastolic())) {
                        dataSeriesDiastolic.add(0.0d);
					} else {
                        dataSeriesDiastolic.add(parseReading(entity.getDiastolic()));
					}
					if (TextUtils.isEmpty(entity.getSystolic())||"0".equals(entity.getSystolic())) {
                        dataSeriesSystolic.add(0.0d);
					} else {
                        dataSeriesSystolic.add(parseReading(entity.getSystolic()));
					}
					if (TextUtils.isEmpty(entity.getHeartRate())
							||"0".equals(entity.getHeartRate())) {
						dataSeriesHeartRate.add(0.0d);
					} else {
						dataSeriesHeartRate.add(parseReading(entity.getHeartRate()));
					}
					dates.add(entity.getDateTime());
					// Labels are 1-based: three records give "1", "2", "3".
					labels.add((i+1)+"");
				}
			    // Three records give four labels ("1", "2", "3", ""), one more than the data and
			    // dates; the month path adds no such entry.
			    labels.add("");   //最后添加一个空的备用
                mDiaSysChartView.setWeekChartData(dataSeriesDiastolic,dataSeriesSystolic, labels, dates);
                // refresh is called only on the blood pressure chart, not on the heart-rate chart.
                mDiaSysChartView.refresh();
                mHeartRateCharVIew.setWeekChartData(dataSeriesHeartRate, labels, dates);
			}
			
			// The error is ignored, so the charts keep whatever they last showed.
			@Override
			public void onFailed(int ret, String errMsg) {
				
			}
		});
	}

	/**
	 * 获取一月血压数据
	 */
	private void getMonthData(boolean isShowDialog) {
		String userId = AccountKeeper.fetchAccountEntity(this).getUserId();
		// Same conversion as the week path, but it passes period code 4 and adds no trailing empty
		// label.
		mLogic.requestBloodPressData(this, userId, 4, isShowDialog, new NetCallBack<ArrayList<BleBloodPressEntity>>() {
			
			@Override
			public void onSuccess(ArrayList<BleBloodPressEntity> result) {
				LinkedList<Double> dataSeriesDiastolic = new LinkedList<Double>();
                LinkedList<Double> dataSeriesSystolic = new LinkedList<Double>();
				LinkedList<Double> dataSeriesHeartRate = new LinkedList<Double>();
				ArrayList<String> labels = new ArrayList<String>();
				ArrayList<String> dates = new ArrayList<String>();
				for(int i=0;result!=null&&i<result.size();i++){
					BleBloodPressEntity entity = result.get(i);
					
					if (TextUtils.isEmpty(entity.getDiastolic())||"0".equals(entity.getDiastolic())) {
                        dataSeriesDiastolic.add(0.0d);
					} else {
                        dataSeriesDiastolic.add(parseReading(entity.getDiastolic()));
					}
					if (TextUtils.isEmpty(entity.getSystolic())||"0".equals(entity.getSystolic())) {
                        dataSeriesSystolic.add(0.0d);
					} else {
                        dataSeriesSystolic.add(parseReading(entity.getSystolic()));
					}
					if (TextUtils.isEmpty(entity.getHeartRate())
							||"0".equals(entity.getHeartRate())) {
						dataSeriesHeartRate.add(0.0d);
					} else {
						dataSeriesHeartRate.add(parseReading(entity.getHeartRate()));
					}
					dates.add(entity.getDateTime());
					labels.add((i+1)+"");
				}
                // Here the labels match the data and dates one-to-one.
                mDiaSysChartView.setMonthChartData(dataSeriesDiastolic, dataSeriesSystolic, labels, dates);
                mDiaSysChartView.refresh();
                mHeartRateCharVIew.setMonthChartData(dataSeriesHeartRate, labels, dates);
			}

			// The error is ignored, as in the week request.
			@Override
			public void onFailed(int ret, String errMsg) {
				
			}
		});
	}
}
