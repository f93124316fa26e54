/*
 * Scans for Bluetooth LE devices and returns the one the user taps. Two toggles drive it: the
 * first asks the adapter to turn on or off, and the second starts a scan that ends itself after 30
 * seconds. A broadcast receiver keeps both toggles in step with the adapter's real state and
 * restarts a scan once the adapter reports on. Scan results come in through onLeScan and are added
 * to mDeviceList on the main thread; that list backs the RecyclerView. A tap saves the MAC under
 * the device_type extra, adds the device to a cache list, and finishes with RESULT_OK and the
 * entity in the device_value extra.
 */
package com.dalberen.qinzhou.detect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalberen.hospital.im.common.dialog.ECProgressDialog;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.DeviceListAdapter;
import com.dalberen.qinzhou.mine.device.MyDeviceEntity;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressLint("NewApi")
public class DeviceListActivity extends BaseActivity implements BluetoothAdapter.LeScanCallback {

	private final String TAG = DeviceListActivity.class.getSimpleName();
	private RecyclerView mLvDevice;
	private List<BluetoothDevice> mDeviceList;
	private ToggleButton mBluetoothTbn;
	private ToggleButton mSearchTbn;
	/**
	 * Set from the adapter at start, from the result of an enable() request, and by the receiver;
	 * the search toggle checks it before scanning. After enable() accepts a request it is already
	 * true, before the adapter reports STATE_ON.
	 */
	private boolean isBluetoothEnable;
	private LinearLayout mSearchingLinear;
	private BroadcastReceiver receiver;
	/**
	 * Shown while the adapter turns on; the receiver dismisses it on STATE_ON.
	 */
	private ECProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		init();
		initView();
		initBroadcastReceiver();
	}

	private void initBroadcastReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context pContext, Intent pIntent) {
				// Only state-change broadcasts are handled; any other action the filter lets
				// through is ignored.
				if (pIntent.getAction().equals(
						BluetoothAdapter.ACTION_STATE_CHANGED)) {
					int lState = pIntent.getIntExtra(
							BluetoothAdapter.EXTRA_STATE, 0);
					switch (lState) {
					// 已经关闭
					case BluetoothAdapter.STATE_OFF:
						isBluetoothEnable = false;
						// Unchecking the toggles runs their listeners, which stop any scan and
						// hide the searching indicator. The Bluetooth listener skips its disable
						// call because the adapter is already off.
						if (mBluetoothTbn.isChecked()) {
							mBluetoothTbn.setChecked(false);
						}
						if (mSearchTbn.isChecked()) {
							mSearchTbn.setChecked(false);
						}
						break;
					case BluetoothAdapter.STATE_ON:
						// The enable request has completed, so the dialog shown by the Bluetooth
						// toggle is dismissed, and a search switched on while waiting starts
						// scanning now.
						dialog.dismiss();
						isBluetoothEnable = true;
						if (!mBluetoothTbn.isChecked()) {
							mBluetoothTbn.setChecked(true);
						}
						if (mSearchTbn.isChecked()) {
							searchBluetooth();
						}
						break;
					default:
						break;
					}
				}
			}
		};
		// Registered in onCreate and unregistered in onDestroy, so the receiver lasts as long as
		// the activity.
		registerReceiver(receiver, BluetoothLeService.makeGattUpdateIntentFilter());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This activity is the scan callback, so a scan that is still running is stopped before
		// the activity goes away.
		if (mSearchTbn.isChecked()) {
			BluetoothAdapter adpter = BleUtil.getManager(
					DeviceListActivity.this).getAdapter();
			adpter.stopLeScan(DeviceListActivity.this);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void init() {
		mDeviceList = new ArrayList<BluetoothDevice>();
		// The default result is cancelled, so leaving by back or the title button reports no
		// device; only an item tap replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		dialog = new ECProgressDialog(this, "正在开启蓝牙……");
	}

	private void initView() {
		findViewById(R.id.deer_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.deer_title_text))
				.setText(R.string.detect_device_list_title);
		mSearchingLinear = (LinearLayout) findViewById(R.id.linear_bluetooth_searching);
		mBluetoothTbn = (ToggleButton) findViewById(R.id.tb_bluetooth_enable);
		mSearchTbn = (ToggleButton) findViewById(R.id.tb_bluetooth_search);
		BluetoothAdapter adpter = BleUtil.getManager(DeviceListActivity.this)
				.getAdapter();
		isBluetoothEnable = adpter.isEnabled();
		mBluetoothTbn.setChecked(isBluetoothEnable);
		mBluetoothTbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton pButtonView,
					boolean pIsChecked) {
				BluetoothAdapter adpter = BleUtil.getManager(
						DeviceListActivity.this).getAdapter();
				if (pIsChecked) {
					isBluetoothEnable = adpter.isEnabled();
					if (!isBluetoothEnable) {
						// enable() only starts turning the adapter on and returns whether the
						// request was accepted. If it is refused, the toggle is reset, which runs
						// this listener again through the unchecked branch.
						isBluetoothEnable = adpter.enable();
						if (!isBluetoothEnable) {
							mBluetoothTbn.setChecked(false);
						} else {
							dialog.show();
						}
					}
				} else {
					// Turning Bluetooth off also unchecks the search toggle, so its listener stops
					// the scan.
					if (adpter.isEnabled()) {
						adpter.disable();
						isBluetoothEnable = false;
					}
					if (mSearchTbn.isChecked()) {
						mSearchTbn.setChecked(false);
					}
				}
			}
		});

		mSearchTbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton pButtonView,
					boolean pIsChecked) {
				if (pIsChecked) {
					if (isBluetoothEnable) {
						searchBluetooth();
					} else {
						// With Bluetooth off, the toggle is put back and no scan starts.
						TipsUtil.showTips(DeviceListActivity.this, "请先打开蓝牙");
						mSearchTbn.setChecked(false);
					}
				} else {
					BluetoothAdapter adpter = BleUtil.getManager(
							DeviceListActivity.this).getAdapter();
					// Stopping passes the same callback object that startLeScan registered.
					adpter.stopLeScan(DeviceListActivity.this);
					mSearchingLinear.setVisibility(View.GONE);
				}
			}
		});
	
		mLvDevice = (RecyclerView) findViewById(R.id.lv_devices);
		mLvDevice.setLayoutManager(new LinearLayoutManager(this));
		mLvDevice.setAdapter(new DeviceListAdapter(this, mDeviceList));
		((DeviceListAdapter) mLvDevice.getAdapter())
				.setOnItemClickListener(new DeviceListAdapter.OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(View view, BluetoothDevice data) {
						LogUtil.d(TAG, data.getAddress());
						// device_type comes from the calling screen and becomes the preference key
						// in DetectKeeper, so the chosen MAC is saved for that kind of device.
						String type = getIntent().getStringExtra("device_type");
						DetectKeeper.saveMac(DeviceListActivity.this,
								data.getAddress(), type);
						String cacheName = "device_cache_data" + type;
						DeadList<MyDeviceEntity> cacheList = new DeadList<MyDeviceEntity>(
								DeviceListActivity.this, cacheName, 10, null);
						MyDeviceEntity entity = new MyDeviceEntity();
						entity.setDeviceMac(data.getAddress());
						entity.setDeviceName(data.getName());
						// The entity is added to the cache only when the cache's list does not
						// already contain it.
						if (!cacheList.getLinkedList().contains(entity)) {
							LogUtil.d(TAG, "cache add result is "
									+ cacheList.add(entity));
						}
						Intent intentData = new Intent();
						intentData.putExtra("device_value", entity);
						setResult(RESULT_OK, intentData);
						finish();
					}
				});
	}

	@Override
	public void onLeScan(final BluetoothDevice device, int rssi,
			byte[] scanRecord) {
		// onLeScan can be called off the main thread. The single emission is moved onto the main
		// thread, so mDeviceList and the adapter are only changed there.
		Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> arg0) {
				arg0.onNext(null);
				arg0.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void arg0) {
						// BluetoothDevice equality compares addresses, so repeated advertisements
						// from one device give a single row.
						if (!mDeviceList.contains(device)) {
							mDeviceList.add(device);
							mLvDevice.getAdapter().notifyDataSetChanged();
						}
					}
				});
	}

	private void searchBluetooth() {
		mSearchingLinear.setVisibility(View.VISIBLE);
		// startLeScan runs on an io thread. The delay holds its one emission for 30 seconds, and
		// then unchecking the search toggle on the main thread stops the scan through that
		// toggle's listener.
		Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> arg0) {
				BluetoothAdapter adpter = BleUtil.getManager(
						DeviceListActivity.this).getAdapter();
				adpter.startLeScan(DeviceListActivity.this);
				arg0.onNext(null);
				arg0.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
		.delay(30, TimeUnit.SECONDS)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				// If the user has already stopped the search, nothing happens here.
				if (mSearchTbn.isChecked()) {
					mSearchTbn.setChecked(false);
				}
			}
		});
	}

}
