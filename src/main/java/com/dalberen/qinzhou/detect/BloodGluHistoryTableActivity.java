/*
 * Shows the current month's blood glucose readings as a list with one row per day, from the 1st up
 * to the current day. onCreate sets the layout, wires the title bar and list, then requests the
 * month's data for the stored account's user. The views must be set up first because the callback
 * installs the list's adapter. On success each server day entry is reduced to its date, month and
 * readings and placed in its day slot; days without readings keep an empty row.
 */
package com.dalberen.qinzhou.detect;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.adpter.BloodGluListAdapter;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.util.DeerDateUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class BloodGluHistoryTableActivity extends BaseActivity {
	private RecyclerView mList;
	private DetectLogic mLogic;
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_glu_history_table);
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
		((TextView) findViewById(R.id.deer_title_text)).setText("列表");
		mList = (RecyclerView) findViewById(R.id.list_bloodglu);
		mList.setLayoutManager(new LinearLayoutManager(this));
	}

	private void initData() {
		// getUserId is called on whatever fetchAccountEntity returns, so a null account would
		// throw here.
		mUserId = AccountKeeper.fetchAccountEntity(BloodGluHistoryTableActivity.this).getUserId();
		mLogic = new DetectLogic();
		// Asks for the month period; the nested result arrives in onSuccess.
		mLogic.requestBloodGluData(this, mUserId, "month", true,
				new NetCallBack<Map<String, Map<String, BloodGluEntity>>>() {
					@Override
					public void onSuccess(Map<String, Map<String, BloodGluEntity>> result) {
						// result maps a date to its entries keyed by check type

						if (result == null) {
							return;
						}
						// currentDate bounds the rows: when it is 15, the list gets rows for dates
						// 1 to 15.
						int currentDate = DeerDateUtil.getDayOfMonth();
						ArrayList<BloodGluEntity> tempData = new ArrayList<>();
						// Visits days in key order, but the final row order comes from the date
						// slots built below, not from this loop.
						TreeMap<String, Map<String, BloodGluEntity>> tempMap = new TreeMap<>();
						tempMap.putAll(result);
						int tempMaxDate = -1;
						String tempMonth = null;
						for (String s : tempMap.keySet()) {
							BloodGluEntity entity = new BloodGluEntity();
							entity.setMap(tempMap.get(s));
							// Only the first reading is used: its date and month stand for the
							// whole day, and break ends the loop. An empty day map leaves
							// createDate at -1.
							for (String string : result.get(s).keySet()) {
								if (entity.getCreateDate() == -1) {
									BloodGluEntity tempItem = result.get(s).get(string);
									entity.setCreateDate(tempItem.getCreateDate());
									entity.setCreateMonth(tempItem.getCreateMonth());
									break;
								}
							}
							// The month comes from the first day entry that has one and is reused
							// for every row.
							if (TextUtils.isEmpty(tempMonth)) {
								tempMonth = entity.getCreateMonth();
							}
							if (tempMaxDate == -1) {
								tempMaxDate = entity.getCreateDate();
							}
							if (tempMaxDate < entity.getCreateDate()) {
								tempMaxDate = entity.getCreateDate();
							}
							tempData.add(entity);
						}

						ArrayList<BloodGluEntity> data = new ArrayList<>();
						// Rows are built first with empty maps so that days without readings still
						// appear.
						for (int i = 1; i <= currentDate; i++) {
							BloodGluEntity tempEntity = new BloodGluEntity();
							tempEntity.setCreateMonth(tempMonth);
							tempEntity.setCreateDate(i);
							data.add(tempEntity);
						}
						for (BloodGluEntity tempEntity : tempData) {
							int date = tempEntity.getCreateDate();
							// Dates outside 1 to currentDate, including -1 from an empty day, are
							// dropped; a later entry with the same date replaces an earlier one's
							// map.
							if (date >= 1 && date <= currentDate) {
								data.get(date - 1).setMap(tempEntity.getMap());
							}
						}
						BloodGluListAdapter adapter = new BloodGluListAdapter(BloodGluHistoryTableActivity.this, data);
						mList.setAdapter(adapter);
					}

					@Override
					public void onFailed(int statusCode, String throwable) {

					}
				});
	}
}
