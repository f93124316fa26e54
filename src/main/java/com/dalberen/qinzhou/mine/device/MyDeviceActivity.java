/*
 * Lists six measurement categories with their icons. Tapping any category except body temperature
 * opens MyDeviceDetailActivity for the matching device type. The opening intent marks the detail
 * screen as started from this list, so it stays open after a device is chosen.
 */
package com.dalberen.qinzhou.mine.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.DetectItemListMineAdapter;
import com.dalberen.qinzhou.adpter.DividerItemDecoration;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.HashMap;

public class MyDeviceActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = MyDeviceActivity.class.getSimpleName();  

	/**
	 * Parallel to ICONS by index, and both arrays go to the adapter. Index 4 is the body
	 * temperature entry that clicks skip.
	 */
	private final static String[] LABELS = new String[]{"体重" , "血压" , "胎心" , "计步" , "体温" , "血糖"};

	private final static int[] ICONS = new int[]{R.drawable.icon_detect_ble_weight, 
		R.drawable.icon_detect_blood_pressure, 
		R.drawable.icon_detect_fetal_heart,
		R.drawable.icon_detect_passometer, 
		R.drawable.icon_detect_ble_body_temperature, 
		R.drawable.icon_detect_ble_blood_glucose};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_device);

		initView();

	}

	/**
	 * 视图初始化
	 */
	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(this); 
		((TextView)findViewById(R.id.deer_title_text)).setText(R.string.mine_tab_device);  

		RecyclerView lvDetectItems = (RecyclerView) findViewById(R.id.lv_detect_item);
		lvDetectItems.setLayoutManager(new LinearLayoutManager(this));
		lvDetectItems.setAdapter(new DetectItemListMineAdapter(this , LABELS,ICONS));
		//item的点击事件的监听
		((DetectItemListMineAdapter)lvDetectItems.getAdapter()).setOnItemClickListener(new DetectItemListMineAdapter.OnRecyclerViewItemClickListener() {


			@Override
			public void onItemClick(View view, HashMap<String , Integer> data) {
				
				// The clicked item's map has its label as key, and only the first key is read.
				String keyStr = data.keySet().iterator().next();

				// 体温项不响应点击
				if(!keyStr.equals(LABELS[4])){
					
					LogUtil.d(TAG , keyStr);
					
					Intent intent = new Intent(MyDeviceActivity.this , MyDeviceDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Maps the label to the device_type string that MyDeviceDetailActivity
					// compares in initView. A label matching no branch leaves the string empty.
					String type = "";
					
					if(keyStr.equals(LABELS[0])){
						
						type = "weight_mac";
						
					}else if(keyStr.equals(LABELS[1])){
						
						type = "blood_press";
						
					}else if(keyStr.equals(LABELS[2])){
						
						type = "fetal_heart";
						
					}else if(keyStr.equals(LABELS[3])){
						
						type = "wrist_strap";
						
					}else if(keyStr.equals(LABELS[5])){
						
						type = "blood_glucose";
					}
					
					// VALUE_FROM_MY_DEVICE tells the detail screen not to finish with RESULT_OK
					// once a device is picked.
					intent.putExtra(MyDeviceDetailActivity.KEY_DEVICE_FROM_DETECT, MyDeviceDetailActivity.VALUE_FROM_MY_DEVICE);
					intent.putExtra("device_type" , type);
					startActivity(intent);
				}
				
				
			}
		});

		lvDetectItems.addItemDecoration(new DividerItemDecoration(this , 1));


		initData();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_title_back:
			finish();
			break;
		}
	}

}
