/*
 * Shows and sets the bound device for one device type, passed in as the device_type extra. Known
 * devices are loaded from a per-type DeadList cache. A device can be chosen from that list, from
 * the BLE search screen, or by scanning a QR code. Each choice saves the MAC through
 * DetectKeeper.saveMac, and the search and QR paths also replace the list and the cache with that
 * single device. fromResult then either finishes with RESULT_OK or keeps the screen open,
 * depending on who opened it. A background thread also tries to switch Bluetooth on.
 */
package com.dalberen.qinzhou.mine.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.DividerItemDecoration;
import com.dalberen.qinzhou.adpter.MyDeviceListAdapter;
import com.dalberen.qinzhou.detect.DetectKeeper;
import com.dalberen.qinzhou.detect.DeviceListActivity;
import com.dalberen.qinzhou.home.HCaptureActivity;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.xrecyclerview.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceDetailActivity extends BaseActivity implements View.OnClickListener{


	private final String TAG = MyDeviceDetailActivity.class.getSimpleName();  

	private RecyclerView mLvDevice;
	private MyDeviceListAdapter mAdapter; 
	

	private TextView mTvDeviceAddTitle = null; //标题文字
	
	private DeadList<MyDeviceEntity> mCacheList;
	private List<MyDeviceEntity> mData;
	/**  设备类型  */
	private String mDeviceType;
	
	/**
	 * Intent extra key that callers set to VALUE_FROM_MY_DEVICE (1) so this screen stays open
	 * after a choice; a missing extra reads as 0.
	 */
	public static final String KEY_DEVICE_FROM_DETECT = "key_device_from"; 
	public static final int VALUE_FROM_MY_DEVICE =  1; 
	public static final int REQUEST_DEVICELIST_FROM_DETAIL =  0X0115; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_device_detail);

		// Set first, so leaving without choosing a device reports a cancel to the caller.
		setResult(RESULT_CANCELED);
		
		initView();
		
		initBluetooth();
	}

	/**
	 * 视图初始化
	 */
	private void initView() {

		// device_type must be present, because equals is called on it directly below.
		mDeviceType = getIntent().getStringExtra("device_type");

		findViewById(R.id.deer_title_back).setOnClickListener(this); 
		TextView titleTextView = (TextView)findViewById(R.id.deer_title_text);


		if(mDeviceType.equals("weight_mac")){

			titleTextView.setText(R.string.device_weight);

		}else if(mDeviceType.equals("blood_press")){

			titleTextView.setText(R.string.device_bloodpress);

		}else if(mDeviceType.equals("fetal_heart")){

			titleTextView.setText(R.string.device_fetalheart);

		}else if(mDeviceType.equals("wrist_strap")){

			titleTextView.setText(R.string.device_wriststrap);
		}else if(mDeviceType.equals("blood_glucose")){
			
			titleTextView.setText(R.string.device_bloodglucose);
		}else if(mDeviceType.equals("body_temperature")){
			
			titleTextView.setText(R.string.device_body_temp);
		}
		

		mLvDevice = (RecyclerView) findViewById(R.id.lv_device_binded);
		mTvDeviceAddTitle = (TextView)findViewById(R.id.tv_my_device_title);
		findViewById(R.id.layout_my_device_search).setOnClickListener(this); 
		
		findViewById(R.id.layout_my_device_scanning).setOnClickListener(this); 
		

		initData();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// The cache is kept per type, for example "device_cache_data" + "weight_mac" gives
		// "device_cache_dataweight_mac".
		String cacheName = "device_cache_data"+mDeviceType;
		mData = new ArrayList<MyDeviceEntity>();
		mCacheList = new DeadList<MyDeviceEntity>(this , cacheName , 10 , null);

		// mData starts as a copy of the cached entries; later changes are written back with clear
		// then addAll.
		mData.addAll(mCacheList.getLinkedList());

		mAdapter = new MyDeviceListAdapter(this , mData);

		//item的点击事件的监听
		mAdapter.setOnItemClickListener(new MyDeviceListAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position, MyDeviceEntity data) {
				
				// Tapping a listed device only saves its MAC for this type; the list and cache
				// stay as they are.
				DetectKeeper.saveMac(MyDeviceDetailActivity.this , data.getDeviceMac() , mDeviceType); 
				fromResult();

			}

		});

		mLvDevice.setLayoutManager(new FullyLinearLayoutManager(this));
		mLvDevice.setAdapter(mAdapter);

		mLvDevice.addItemDecoration(new DividerItemDecoration(this , 1));

		setAddDeviceTitle();
	}

	/**
	 * 设置添加设备title
	 */
	private void setAddDeviceTitle() {
		// The prompt reads "modify" once any device is known for this type, and "add" otherwise.
		int resId = R.string.det_add_device;
		if(mData != null && mData.size() > 0){
			resId = R.string.det_modify_device;
		}
		mTvDeviceAddTitle.setText(getResources().getString(resId));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_my_device_scanning:
			startScanningQR();
			break;
		case R.id.layout_my_device_search:
			startDeviceList();
			break;
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}


	/***
	 *   开启扫描设备界面
	 */
	private void startDeviceList() {
		
		// BLE support is checked before search, and an unsupported device gets a tip instead.
		if(!BleUtil.isBLESupported(this)){
			BleUtil.isBLESupportedTip(this);
			return;
		}
		
		
		Intent intent = new Intent(this , DeviceListActivity.class);
		intent.putExtra("device_type", mDeviceType);
		startActivityForResult(intent, REQUEST_DEVICELIST_FROM_DETAIL);
		
	}

	/***
	 * 	开启二维码扫描界面
	 */
	private void startScanningQR(){
		
		Intent cap = new Intent(this , HCaptureActivity.class);
		// 513 is the request code onActivityResult matches for the QR result.
		startActivityForResult(cap , 513);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == REQUEST_DEVICELIST_FROM_DETAIL){
			if(resultCode == RESULT_OK){
				MyDeviceEntity entity = (MyDeviceEntity) data.getSerializableExtra("device_value");
					
					if(entity != null){
						
						// The returned device replaces the whole list, so at most one device is
						// shown for this type.
						mData.clear();
						mData.add(entity);
						mAdapter.notifyDataSetChanged();
					}
				
				// The cache is rewritten from mData even when no entity came back, in which case
				// it just stores the existing list.
				mCacheList.clear();
				mCacheList.addAll(mData);
				setAddDeviceTitle();
				
				fromResult();
			}else{
				
			}
			
			return;
		}
		
		
		if(requestCode == 513 && resultCode == RESULT_OK){
			scaningSuccess(data);
			
			return;
		}
	}
	
	/***
	 * 	扫描设备成功保存设备信息
	 * @param data
	 */
	private void scaningSuccess(Intent data){

		if (data == null) {

			return;
		}

		Bundle bundle = data.getExtras();
		if (bundle == null) {
			return;
		}
		String content = bundle.getString("scanning_qr_code_data", "");
		
		String factoryCode = "";
		// The scanned text is cut by position: characters 0 to 2 are the factory code, 3 and 4 the
		// type, 5 to 8 the serial, and 9 onward the MAC. A 20-character code gives 3, 2, 4 and 11
		// characters. A 9-character code gives an empty MAC, so nothing is saved.
		if(content.length() - 3 >= 0){
			factoryCode  = content.substring(0, 3); //厂商编号
		}
		
		
		String type = "";
		if(content.length() - 5 >= 0){
			type  = content.substring(3, 5); 
		}
		String deviceNum = "";
		if(content.length() - 9 >= 0){
			deviceNum  = content.substring(5, 9); //设备序列号
		}
		
		
		String deviceMac = "";
		if(content.length() - 9 >= 0){
			deviceMac  = content.substring(9); 
		}
		
		String value = "factoryCode=" + factoryCode + ",type=" + type + ",deviceNum=" + deviceNum + ",deviceMac=" + deviceMac;
		LogUtil.d(TAG, value);
		
		// A device is stored only when the MAC part is non-empty, and its name is set to the
		// serial.
		if(!TextUtils.isEmpty(deviceMac)){
			
			MyDeviceEntity entity = new MyDeviceEntity();
			
			entity.setDeviceName(deviceNum);
			entity.setDeviceMac(deviceMac);
			
			DetectKeeper.saveMac(MyDeviceDetailActivity.this , entity.getDeviceMac() , mDeviceType); 
			
			
			// Same replacement as the search path: the single scanned device becomes the list and
			// the cache.
			mData.clear();
			mData.add(entity);
			mAdapter.notifyDataSetChanged();
			
			mCacheList.clear();
			mCacheList.addAll(mData);
			setAddDeviceTitle();
			
			fromResult();
		}
	}
	
	
	/**
	 * 	返回操作
	 */
	private void  fromResult(){
		
		// With no extra the caller expects a result, so the screen sets RESULT_OK and finishes.
		// When opened from MyDeviceActivity it stays open, showing the updated list.
		int from = getIntent().getIntExtra(KEY_DEVICE_FROM_DETECT, 0);
		
		if(from != VALUE_FROM_MY_DEVICE){
			setResult(RESULT_OK);
			finish();
			return;
		}
		
		
	}
	
	
	private void initBluetooth() {
		
		// Runs off the main thread. It prefers the adapter from BluetoothManager over the default
		// one, and calls enable() only when an adapter exists and is off.
		new Thread() {
			public void run() {

				if (BleUtil.isBLESupported(MyDeviceDetailActivity.this)) {
					BluetoothAdapter mBTAdapter;
					mBTAdapter = BluetoothAdapter.getDefaultAdapter();
					final BluetoothManager manager = BleUtil.getManager(MyDeviceDetailActivity.this);
					if (manager != null)
						mBTAdapter = manager.getAdapter();
					if (mBTAdapter != null) {
						boolean isEnabled = mBTAdapter.isEnabled();
						if (!isEnabled && mBTAdapter != null) {
							mBTAdapter.enable();
						}
					}
				}

			};
		}.start();

	
	}


}
