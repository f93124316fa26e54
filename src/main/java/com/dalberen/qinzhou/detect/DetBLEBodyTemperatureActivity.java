/*
 * Runs a screen that reads a Bluetooth LE thermometer. On create it checks BLE support, then
 * either sends the user to pick a device (when no thermometer address is stored) or starts the
 * connecting animation. Each resume registers the GATT broadcast receiver and, on a worker thread,
 * turns the adapter on and binds BluetoothLeService; each pause unbinds and unregisters. Once
 * bound, the service and receiver are wired back to this activity, a delayed connect with retries
 * runs, and receiver callbacks update the icon, reconnect after a disconnect, or pass a reading to
 * the progress ring. When the ring fills, the handler shows the reading and, for body-mode
 * readings, offers to save it after a one-second delay.
 */
package com.dalberen.qinzhou.detect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.DeerConst;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.common.views.DeerAlertDialog;
import com.dalberen.qinzhou.common.views.progressbar.DashedCircularProgress;
import com.dalberen.qinzhou.mine.device.MyDeviceDetailActivity;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.receiver.BluetoothBodyTemperatureReceiver;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @ClassName: DetBLEBodyTemperatureActivity.java
 * @Description: 体温界面Activity
 */
@SuppressLint("NewApi")
public class DetBLEBodyTemperatureActivity extends BaseActivity implements ServiceConnection
, BluetoothBodyTemperatureReceiver.BluetoothLeReceiverCallBack,
BluetoothLeService.BluetoothLeServiceCallBack {
	private String TAG=this.getClass().getName();
	private boolean isConnecting = false;
	private DashedCircularProgress mProgressBar;
	private TextView mTvWeight;
	private TextView mTvBMI;
	
	private DetectLogic mLogic = new DetectLogic();
	private String mDeviceAddress;
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private BluetoothAdapter mBTAdapter; // ble
	private BluetoothBodyTemperatureReceiver mBluetoothLeReceiver;
	private BluetoothLeService mBluetoothLeService;// 蓝牙服务
	/**
	 * isPaused stops retry chains and reconnects; isFinish blocks work after onDestroy;
	 * isBindService prevents a second bind or unbind; isOpeningBluetooth is set while this screen
	 * turns the adapter on, and it suppresses reconnects from disconnect and turn-off events until
	 * the service connects or GATT reports connected.
	 */
	private boolean isFinish,isPaused, isBindService, isOpeningBluetooth;
	/**
	 * Latest reading from the receiver; it is kept until the save request answers, which clears
	 * it.
	 */
	protected BleBodyTemperatureEntity result;
	private DeerAlertDialog dialog;
	private LinearLayout mLinearConnecting;
	private ImageView mImgConnecting, mImgConnected;
	
	/**
	 * Receives the empty message sent when the progress ring completes, and shows the reading only
	 * if one is still held.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
             if (result != null) {
            	 showTemp();
             }
        };
    };
    /**
     * Whether the adapter was already on when the screen opened; disableBluetooth turns it off on
     * destroy only when this is false.
     */
    private boolean isDefBluetooth=false;//是否原来就打开的蓝牙
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_body_temperature);
		initView();
		
		if (!BleUtil.isBLESupported(this)) {
			BleUtil.isBLESupportedTip(this);
			mImgConnected.setClickable(false);
		} else {
			
			isDefBluetooth = isDefBluetooth(); // 判断是否原来就是已经打开的蓝牙，利于之后关闭蓝牙

			// init runs only when an address is stored, so without one the receiver stays null and
			// onResume and onPause skip registering it.
			if (TextUtils.isEmpty(DetectKeeper.fetchBodyTemperatureMac(getApplicationContext()))) {
				BleUtil.startDeviceList(this, MyDeviceDetailActivity.class, "body_temperature");
			} else {
				init();
			}
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		if (!TextUtils.isEmpty(DetectKeeper.fetchBodyTemperatureMac(getApplicationContext()))) {
			if (mBluetoothLeReceiver != null)
				registerReceiver(mBluetoothLeReceiver, BluetoothLeService.makeGattUpdateIntentFilter());
			// Skipped while this screen is already turning the adapter on, so a second
			// enable-and-bind thread is not started.
			if (!isOpeningBluetooth)
				initBluetooth(); // 打开蓝牙
		}
	}
	public void bindService() {
		// Repeated calls from onResume and the reconnect paths bind only once, until unBindService
		// clears isBindService.
		if (!TextUtils.isEmpty(DetectKeeper.fetchBodyTemperatureMac(getApplicationContext())) && !isBindService) {
			System.out.println("bindService" + isBindService);
			Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
			bindService(gattServiceIntent, this, BIND_AUTO_CREATE);
			isBindService = true;
		}
	}
	public void unBindService() {
		// Acts only after the service has connected: it switches the icon to off and restarts the
		// waiting animation to show that a reconnect is pending.
		if (mBluetoothLeService != null) {
			if (isBindService) {
				unbindService(this);
				isBindService = false;
			}
			mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
			mLinearConnecting.setVisibility(View.VISIBLE);
			// stop comes before start because start does nothing on an AnimationDrawable that is
			// already running, so the frames restart from the beginning.
			AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
			ad.stop();
			ad.start();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		// Unbinding here drops the connection so onResume can bind again; the receiver is
		// unregistered to match its registration in onResume.
		unBindService();
		if (mBluetoothLeReceiver != null)
			unregisterReceiver(mBluetoothLeReceiver);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mBluetoothLeService != null) {
			// Exceptions are caught so teardown still reaches disableBluetooth.
			try {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		mBluetoothLeService = null;
		// Set so that pending connect retries and the delayed save dialog stop.
		isFinish = true;
		disableBluetooth(); // 关闭蓝牙
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 256:
				// Request 256 is handled as the device picker returning: with no address yet, this
				// first pick runs init; otherwise a changed stored address disconnects the old
				// device and the new address is used for later connects.
				if (TextUtils.isEmpty(mDeviceAddress)) { 
					init();
				} else {
					String tempMac = DetectKeeper.fetchBodyTemperatureMac(this);
					if (!mDeviceAddress.equals(tempMac)) { 
						if (mBluetoothLeService != null)
							mBluetoothLeService.disconnect();
						mDeviceAddress = tempMac;
					}
				}
				break;
			}
		}
	}
	/**
	 * @Title: init
	 * @Description: TODO(初始化数据)
	 * @return void 返回类型
	 * @throws
	 */
	private void init() {
		mDeviceAddress = DetectKeeper.fetchBodyTemperatureMac(this);
		mBluetoothLeReceiver = new BluetoothBodyTemperatureReceiver();
		//出现等待蓝牙链接界面
		isConnecting=true;
		// The waiting overlay stays visible until reshView sees services discovered.
		mLinearConnecting.setVisibility(View.VISIBLE);
		AnimationDrawable ad=(AnimationDrawable) mImgConnecting.getDrawable();
		ad.start();
	}
	/**
	 * @Title: initView
	 * @Description: TODO(初始化控件)
	 * @return void 返回类型
	 * @throws
	 */
	private void initView() {
		mProgressBar = (DashedCircularProgress) findViewById(R.id.pb_weight);
		mProgressBar.setDuration(600);
		mProgressBar.setOnValueChangeListener(new DashedCircularProgress.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				// reshView sets the value to 100 when data arrives, so after the 600 ms fill the
				// ring resets to 0 and the handler displays the reading.
				if (value == 100) {
					mProgressBar.reset();
					mProgressBar.setValue(0);
					DetBLEBodyTemperatureActivity.this.handler.sendEmptyMessage(1);
				}
			}
		});
		mTvWeight = (TextView) findViewById(R.id.tv_weight);
		mTvBMI = (TextView) findViewById(R.id.tv_bmi);
		mTvBMI.setText("体温");
		
		findViewById(R.id.deer_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.deer_title_text)).setText("体温");
		findViewById(R.id.deer_title_right_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.deer_title_right_text)).setText("历史");
		
		findViewById(R.id.deer_title_right_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetBLEBodyTemperatureActivity.this, DetBLEBodyTemperatureHistoryActivity.class);
				startActivity(intent);
			}
		});
		
		mLinearConnecting = (LinearLayout) findViewById(R.id.linear_connect);
		mImgConnecting = (ImageView) findViewById(R.id.iv_connect_loading);
		mImgConnected = (ImageView) findViewById(R.id.iv_bluetooth_connected);
		mImgConnected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BleUtil.startDeviceList(DetBLEBodyTemperatureActivity.this, MyDeviceDetailActivity.class, "body_temperature");
			}
		});
		
		MyInfoModel infoModel = MyInfoModel.getInstance();
		infoModel.init(this);
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		isOpeningBluetooth=false;
		// The service and receiver are wired to each other and to this activity before connecting,
		// since receiver callbacks need the service and the service calls back doAfterConnect.
		mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
		mBluetoothLeService.setBluetoothLeServiceCallBack(this);
		mBluetoothLeReceiver.setBluetoothLeService(mBluetoothLeService);
		mBluetoothLeReceiver.setCallBack(this);
		if (!mBluetoothLeService.initialize()) {
			Log.e(TAG, "Unable to initialize Bluetooth");
			finish();
		}
		// The first connect is posted DeerConst.BLUETOOTH_CONNECT_DELAY ms after binding; a
		// missing address shows a tip instead of connecting.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(mDeviceAddress)) {
					TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
				} else {
					try {
						if (mBluetoothLeService!= null) {
							connectWithRetry(0);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
					}
				}
			}
		}, DeerConst.BLUETOOTH_CONNECT_DELAY);
		LogUtil.d(TAG, mDeviceAddress + " is " );
	}
	// Tries up to 100 times, 500 ms apart, which is at most about 50 seconds. It stops at the
	// first successful connect request. Retries are posted to the handler so the main thread
	// is not blocked. They stop while paused, and onResume binds again and starts a new run.
	private void connectWithRetry(final int connectTimes) {
		if (mBluetoothLeService == null || isPaused || isFinish)
			return;
		try {
			boolean result = mBluetoothLeService.connect(mDeviceAddress, false);
			if (!result && connectTimes + 1 < 100) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						connectWithRetry(connectTimes + 1);
					}
				}, 500);
			} else {
				Log.d(TAG, "Connect request result=" + result);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
		}
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared so that unBindService and connectWithRetry treat the service as gone.
		mBluetoothLeService = null;
	}
	@Override
	public void sendCmd() {
		
	}
	@Override
	public void reshView(BleBodyTemperatureEntity result,String broadCastAction) {
		Log.i("reshView", "broadCastAction");
		if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE")) {
			// New data is ignored while the save dialog is showing, so the reading under review is
			// not replaced; otherwise the ring fills to 100, which later triggers showTemp through
			// the handler.
			if (dialog == null||!dialog.isShowing()) {
				mProgressBar.reset();
				mTvWeight.setText("读取中");
				mProgressBar.setValue(100);
            	this.result=result;
			}
		}else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_CONNECTED")) {
			isOpeningBluetooth = false;
		} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED")) {
			// A disconnect rebinds only when the screen is visible, is not in the middle of
			// turning the adapter on, and is not finishing; it unbinds first so that bindService
			// can bind again.
			if (!isPaused&&!isOpeningBluetooth&&!isFinish) {
				mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
				mLinearConnecting.setVisibility(View.VISIBLE);
				AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
				ad.stop();
				ad.start();
				unBindService();
				initBluetooth();
			}
		} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED")) {
			// Services discovered counts as fully connected: the icon turns green and the waiting
			// overlay is hidden.
			mImgConnected.setImageResource(R.drawable.bluetooth_connected_on_green);
			mLinearConnecting.setVisibility(View.INVISIBLE);
			isConnecting = false;
		}
	}
	@Override
	public void doAfterConnect(int staus) {
		// After the service reports a connection, notifications are switched on for the
		// thermometer characteristic.
		connectCharacter();
	}
	@Override
	public void doConnect(int staus) {
		
	}
	@Override
	public void doDescriptorWrite(int staus) {
		
	}
	
	private void showTemp() {
		// Error readings and non-body readings show an error text and are never saved; only body
		// readings reach saveData.
		if (result.isError()) { // 数据异常
			mTvWeight.setText("数据异常");
		}else{
			mTvWeight.setText(result.getTemperature()
					+ result.getUnit());
			if (!result.isBody()) {//不是体温测试，提示切换到体温测试
				mTvWeight.setText("数据异常");
				TipsUtil.showTips(this, "请切换到体温模式下测试");
			}else{//是体温测试，保存数据
				saveData();
			}
		}
	}
	
	private void saveData() {
		// Emits one item on the io scheduler, delays it by one second and delivers it on the main
		// thread, so the value is on screen before the save prompt appears.
		Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> arg0) {
				arg0.onNext(null);
				arg0.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).delay(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				// The dialog is skipped if the activity was destroyed during the delay.
				if (!isFinish) {
					// The dialog is built once and reused; onOk saves whatever result holds when
					// it is pressed.
					if (dialog == null) {
						dialog = new DeerAlertDialog(DetBLEBodyTemperatureActivity.this, getString(R.string.detect_save_or_not), null, "否", new DeerAlertDialog.Callback() {
								@Override
								public boolean onOk() {
									mLogic.saveBodyTemperature(DetBLEBodyTemperatureActivity.this
											, AccountKeeper.fetchAccountEntity(DetBLEBodyTemperatureActivity.this).getUserId(), 
											result, new NetCallBack<Void>() {
										@Override
										public void onSuccess(Void re) {
											// result is cleared on success and on failure alike,
											// so a later ring completion does not show it again.
											result=null;
										}
										@Override
										public void onFailed(int ret, String errMsg) {
											result=null;
										}
									});
									return false;
								}
								@Override
								public void onCancel() {
									
								}
							});
						dialog.setCancelble(true);
					}
					dialog.show();
				}
			}
		});
	}

	/**
	 * @Title: disableBluetooth
	 * @Description: TODO(没有蓝牙点击过打开的，就给关闭蓝牙)
	 * @return void 返回类型
	 * @throws
	 */
	private void disableBluetooth() {
		// Turns the adapter off only if it was off when the screen opened.
		if (mBTAdapter != null&&!isDefBluetooth) {
			mBTAdapter.disable();
		}
	}
	
	private void initBluetooth() {
		// Runs on a new thread; enable returns true once turning on has started, so binding can
		// begin before the adapter is fully on, while a false return finishes the activity.
		new Thread(){
			public void run() {
				if (BleUtil.isBLESupported(DetBLEBodyTemperatureActivity.this)) {
					// Starts from the default adapter and prefers the BluetoothManager's adapter
					// when a manager is available.
					mBTAdapter = BluetoothAdapter.getDefaultAdapter();
					BluetoothManager manager = BleUtil.getManager(DetBLEBodyTemperatureActivity.this);
					if (manager != null)
						mBTAdapter = manager.getAdapter();
					if (mBTAdapter != null) {
						boolean isEnabled = mBTAdapter.isEnabled();
						if (!isEnabled&&mBTAdapter !=null) { // 打开蓝牙
							isOpeningBluetooth=true;
							isEnabled = mBTAdapter.enable();
						}
						if (isEnabled) // 蓝牙打开成功，绑定服务
							bindService();
						else
							finish();
					}
					LogUtil.d(TAG, "isDefBluetooth=" + isDefBluetooth);
				}
			}
		}.start();
	}
	
	/**
	 * Also stores the adapter in mBTAdapter for later disableBluetooth; returns false when BLE is
	 * not supported.
	 */
	private boolean isDefBluetooth() {
		if (!BleUtil.isBLESupported(this))
			return false;
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothManager manager = BleUtil.getManager(this);
		if (manager != null)
			mBTAdapter = manager.getAdapter();
		return mBTAdapter.isEnabled();
	}
	@Override
	public void bluetoothTurnOn() {
		// Clears the opening flag when the adapter reports on, which lets disconnect and turn-off
		// events reconnect again.
		isOpeningBluetooth = false;
	}
	@Override
	public void bluetoothTurnOff() {
		// When the adapter goes off, the screen unbinds and, unless it is finishing or already
		// turning the adapter on, tries to turn it back on and rebind.
		unBindService();
		if (!isFinish&&!isOpeningBluetooth){
			initBluetooth();
		}
	}
	//为指定特征注册监听
	private boolean connectCharacter() {
		// Needs a bound service, as it is when the service calls doAfterConnect; the service and
		// characteristic UUIDs are fixed strings.
		return mBluetoothLeService.setCharacteristicNotificationForTemp("0000feba-0000-1000-8000-00805f9b34fb", "0000fec8-feba-f1f1-99c0-7e0ce07d0c03", true);
	}
}
