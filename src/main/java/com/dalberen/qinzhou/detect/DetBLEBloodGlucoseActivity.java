/*
 * Runs a screen that reads one blood-glucose value from a Bluetooth LE meter and rates it. It
 * loads the saved meter address or opens the device list, turns Bluetooth on if needed, binds
 * BluetoothLeService and connects. It then enables notifications and writes a start command.
 * Service and broadcast events come back through reshView, doAfterConnect and doDescriptorWrite. A
 * reading goes through showFinalResult, setTipText and saveData, which shows it, rates it low,
 * normal or high for the chosen time-slot type, and offers to save it. Flags shared with
 * background threads and RxJava callbacks are volatile where those threads read them.
 */
package com.dalberen.qinzhou.detect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.DeerConst;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.DeerAlertDialog;
import com.dalberen.qinzhou.common.views.RadioGroup;
import com.dalberen.qinzhou.common.views.progressbar.DashedCircularProgress;
import com.dalberen.qinzhou.mine.device.MyDeviceDetailActivity;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.receiver.BluetoothBloodPressReceiver;
import com.dalberen.qinzhou.receiver.BluetoothLeReceiverCallBack;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.text.DecimalFormat;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 血糖仪
 */
@SuppressLint("NewApi")
public class DetBLEBloodGlucoseActivity extends BaseActivity implements
		ServiceConnection, BluetoothLeReceiverCallBack, BluetoothLeService.BluetoothLeServiceCallBack {
	
	public static final int REQUEST_DEVICELIST = 0x100;
	
	private String TAG = getClass().getName();
	
	private TextView mTvGluValue;
	private DashedCircularProgress mProgressBar;
	private RadioGroup mRgCheckType;
	private LinearLayout mLinearConnecting;
	private ImageView mImgConnecting;
	private ImageView mImgConnected;
	private LinearLayout mLinearResultTip;
	private TextView mTvResultTip;
	
	/**
	 * DashedCircularProgress的value变化监听，当圈条加满时为true
	 */
	private volatile boolean isProgressEnd = false;
	/**
	 * 为true时停止进度条循环
	 */
	private volatile boolean isProgressBreak = false;
	
	/**
	 * Keeps the loop in startConnectThread running. init sets it true; the
	 * ACTION_GATT_SERVICES_DISCOVERED branch of reshView and onDestroy set it false.
	 */
	private volatile boolean isConnecting = false;
	
	/**
	 * Becomes true after notifications on characteristic 00001002 are enabled, so doAfterConnect
	 * enables them only once per device. onActivityResult clears it when the chosen address
	 * changes.
	 */
	private boolean isInit = false;
	/**
	 * 是否已经显示了结果
	 */
	private boolean hasShowResult = false;
	
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	
	/** 测得的血糖值 */
	private double mGlu = -1;
	/** 最后一次选择checktype的时间，主要用来延迟显示检测值 */
	private long mOnRadioCheckTime = -1;
	
	/**
	 * 测量项checkType， 0-空腹血糖，1-餐前血糖，2-餐后2小时血糖，3-早餐前血糖，4-早餐后2小时血糖，5-晚餐前血糖，
	 * 6-晚餐后2小时血糖， 7-睡前血糖
	 */
	private int mCheckType = -1;
	
	/**
	 * Sends the confirmed reading to the save call in saveData's dialog.
	 */
	private DetectLogic mLogic;
	
	/**
	 * Set from DetectKeeper in init and replaced in onActivityResult; the delayed connect and
	 * mConnectHandler both connect to this address.
	 */
	private String mDeviceAddress;
	private BluetoothLeService mBluetoothLeService;
	private BluetoothBloodPressReceiver mBluetoothLeReceiver;
	/**
	 * Stops bindService from binding twice. unBindService clears it only after a service instance
	 * has been received.
	 */
	private boolean isBindService;
	
	/**
	 * The latest pending tip refresh from a radio selection, kept so that a newer selection can
	 * unsubscribe it.
	 */
	Subscription mSubscription;
	
	/**
	 * Created in a field initializer on the thread that builds the activity, so connect requests
	 * from the background loop run on that thread's looper.
	 */
	private Handler mConnectHandler = new Handler(){

		public void handleMessage(Message msg) {
			if (mBluetoothLeService != null) {
				boolean result = mBluetoothLeService.connect(mDeviceAddress);
				Log.d(TAG, "Connect request result=" + result);
			}
		};
		
	};
	
    /**
     * Filled by isDefBluetooth and initBluetooth; taken from the BluetoothManager when one is
     * available, otherwise from the default adapter.
     */
    private BluetoothAdapter mBTAdapter;
	
	/**
	 * 判断是否需要再次开启关闭蓝牙
	 */
	private boolean isDefBluetooth = false;
	
	/**
	 * With BLE missing, only a tip is shown and the Bluetooth controls stop taking clicks.
	 * Otherwise the Bluetooth state is recorded first, so disableBluetooth can later restore it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_det_blood_glu);
		
		initView();
		
		mLogic = new DetectLogic();
		
		if (!BleUtil.isBLESupported(this)) {//Check BLE support
			BleUtil.isBLESupportedTip(this);
			
			// 暂时屏蔽蓝牙点击事件
			mImgConnected.setClickable(false);
			mProgressBar.setClickable(false);
		} else {//Bluetooth Support
			isDefBluetooth = isDefBluetooth();
			// With no saved meter address, the user is sent to choose a device. Connecting waits
			// until onActivityResult calls init.
			if (TextUtils.isEmpty(DetectKeeper.fetchBloodGlucoseMac(getApplicationContext()))) {//Check backup address
				mProgressBar.setClickable(false);
				BleUtil.startDeviceList(this, MyDeviceDetailActivity.class, "blood_glucose");
				isFetch = false;
			} else {
				init();
			}
			
			// Keeps the screen on during a measurement; onDestroy clears the flag.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * The receiver exists only after init, so its registration is skipped until an address has
	 * been chosen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(DetectKeeper.fetchBloodGlucoseMac(
				getApplicationContext()))) {
			if (mBluetoothLeReceiver != null) {
				registerReceiver(mBluetoothLeReceiver,
						BluetoothLeService.makeGattUpdateIntentFilter());
			}
			// While an enable request is in progress, initBluetooth is not started again;
			// bluetoothTurnOn clears the flag.
			if (!isOpeningBluetooth) {
				initBluetooth();
			}
		}
	}
	
	/**
	 * Binder the bluetooth service
	 */
	public void bindService() {
		// Binding without an address would have nothing to connect to, so the call returns.
		// BIND_AUTO_CREATE starts the service if it is not running.
		if (TextUtils.isEmpty(DetectKeeper.fetchBloodGlucoseMac(
				getApplicationContext()))) {
			return;
		}
		if (!isBindService) {
			System.out.println("bindService" + isBindService);
			Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
			bindService(gattServiceIntent, this, BIND_AUTO_CREATE);
			isBindService = true;
		}
	}
	
	/**
	 * Unbind the bluetooth service
	 */
	public void unBindService() {
		// When no service has connected, the early return also skips resetting the connection icon
		// and animation.
		if (mBluetoothLeService == null) {
			return;
		}
		if (isBindService) {
			// 解除绑定服务
			unbindService(this);
			isBindService = false;
		}
		mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
		mLinearConnecting.setVisibility(View.VISIBLE);
		// Calling stop before start restarts the frame animation from its first frame, even if it
		// was already running.
		AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
		ad.stop();
		ad.start();
	}
	
	/**
	 * Binding and registration are undone here and redone in onResume, so each foreground period
	 * gets one binding and one receiver registration.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		unBindService();
		
		if (mBluetoothLeReceiver != null) {
			unregisterReceiver(mBluetoothLeReceiver);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Closing the service may throw; the error is only printed, so the rest of the teardown still
	 * runs.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if (mBluetoothLeService != null) {
			try{
				mBluetoothLeService.close();
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		mBluetoothLeService = null;
		
		// Ends the progress-refill loop and blocks the delayed save dialog and any Bluetooth
		// restart in bluetoothTurnOff.
		isProgressBreak = true;
		isFinish = true;
		
		// Ends the reconnect loop thread and drops any reconnect request still queued.
		isConnecting = false;
		mConnectHandler.removeCallbacksAndMessages(null);
		
		// Turns the adapter off only if Bluetooth was off when the screen was created.
		disableBluetooth();
	}
	
	/**
	 * For REQUEST_DEVICELIST with RESULT_OK: with no address yet, the full connect setup runs.
	 * With a changed address, the old link is dropped and the new address is used.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DEVICELIST:
				// 数据设定保存的处理
				if (TextUtils.isEmpty(mDeviceAddress)) {
					init();
				} else {
					String tempAddress = DetectKeeper.fetchBloodGlucoseMac(this);
					if (!mDeviceAddress.equals(tempAddress)) {
						// Clearing the flag makes doAfterConnect enable notifications again on the
						// newly chosen meter.
						isInit = false;
						
						// 如果当前有设备连接，则需要断开设备
						if (mBluetoothLeService != null) {
							mBluetoothLeService.disconnect();
						}
						
						mDeviceAddress = tempAddress;
					}
				}
				
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Sets up a connection attempt: it reads the address, creates the receiver that onResume
	 * registers, blocks progress-bar clicks, starts the connecting animation and starts the retry
	 * loop.
	 */
	private void init() {
		mDeviceAddress = DetectKeeper.fetchBloodGlucoseMac(this);
		
		// 创建蓝牙数据接收器
		mBluetoothLeReceiver = new BluetoothBloodPressReceiver();
		
		isConnecting = true;
		if (isConnecting) {
			// 暂时屏蔽蓝牙点击事件
			mProgressBar.setClickable(false);
		}
		mLinearConnecting.setVisibility(View.VISIBLE);
		AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
		ad.start();
		
		// The loop only sends connect requests once the service has been bound in onResume.
		startConnectThread();
	}

	/**
	 * Looks up the views and wires the back button, the history screen, the Bluetooth icon (which
	 * opens the device list) and the result-tip views.
	 */
	private void initView() {
		mProgressBar = (DashedCircularProgress) findViewById(R.id.pb_bloodglu);
		mTvGluValue = (TextView) findViewById(R.id.tv_bloodglu_value);
		
		mRgCheckType = (RadioGroup) findViewById(R.id.rg_bloodglu_checktype);
		initRadioButton();
		
		mLinearConnecting = (LinearLayout) findViewById(R.id.linear_connect);
		mImgConnecting = (ImageView) findViewById(R.id.iv_connect_loading);
		mImgConnected = (ImageView) findViewById(R.id.iv_bluetooth_connected);
        mImgConnected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到我的设备--血糖仪页面
				BleUtil.startDeviceList(DetBLEBloodGlucoseActivity.this,
						MyDeviceDetailActivity.class, "blood_glucose");
			}
		});
        
        mProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            }
        });
        
		findViewById(R.id.deer_title_back).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView)findViewById(R.id.deer_title_text)).setText("血糖");
		
		TextView tvHistory = (TextView) findViewById(R.id.deer_title_right_text);
		tvHistory.setVisibility(View.VISIBLE);
		tvHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetBLEBloodGlucoseActivity.this, DetBloodGluHistoryActivity.class);
				startActivity(intent);
			}
		});
		tvHistory.setText("历史");
		
		mLinearResultTip = (LinearLayout) findViewById(R.id.linear_result_tip);
		mTvResultTip = (TextView) findViewById(R.id.tv_result_tip);
		
		initResultTipsView();
	}
	
	/**
	 * 初始化所有选择项的监听
	 */
	private void initRadioButton() {
		int rbId;
		// Resolves rb_bloodglu_checktype0 to rb_bloodglu_checktype7 by name. Each gets the group's
		// CheckedStateTracker behaviour plus a delayed tip refresh.
		for (int i = 0; i < 8; i++) {
			rbId = getResources().getIdentifier("rb_bloodglu_checktype" + i,
					"id", getPackageName());
			if (rbId > -1) {
				((RadioButton) findViewById(rbId)).setOnCheckedChangeListener(mRgCheckType.new CheckedStateTracker() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						super.onCheckedChanged(buttonView, isChecked);
						// Acts only once a reading exists (mGlu not -1), so that re-picking the
						// time slot re-rates the same value.
						if (isChecked && mGlu != -1) {
							mOnRadioCheckTime = System.currentTimeMillis();
							// A newer selection cancels the pending refresh. For example, a pick
							// at 0 ms and another at 1000 ms leave only the second, which fires at
							// 2500 ms.
							if (mSubscription != null) {
								mSubscription.unsubscribe();
							}
							mSubscription = Observable
									.create(new Observable.OnSubscribe<Void>() {
										@Override
										public void call(Subscriber<? super Void> arg0) {
											arg0.onNext(null);
											arg0.onCompleted();
										}
									})
									.subscribeOn(Schedulers.io())
									.delay(1500, TimeUnit.MILLISECONDS)
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Action1<Void>() {
										@Override
										public void call(Void arg0) {
											// Checks the time again after the 1.5 s delay, so only
											// a selection left unchanged for 1500 ms updates the
											// tip.
											long validInterval = System.currentTimeMillis() - mOnRadioCheckTime;
											if (validInterval >= 1500) {
												setTipText(mGlu);
											}
										}
									});
						}
					}
				});
			}
		}
	}

	/**
	 * Hooks the service and receiver callbacks to this activity. If initialize fails, the activity
	 * finishes. The first connect is posted after DeerConst.BLUETOOTH_CONNECT_DELAY.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
		mBluetoothLeService.setBluetoothLeServiceCallBack(this);
		mBluetoothLeReceiver.setBluetoothLeService(mBluetoothLeService);
		mBluetoothLeReceiver.setCallBack(this);
		// 连接服务并判断结果
		if (!mBluetoothLeService.initialize()) {
			Log.e(TAG, "Unable to initialize Bluetooth");
			finish();
		}
		
		// An empty address or a failing connect shows the address-error tip instead of connecting.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (TextUtils.isEmpty(mDeviceAddress)) {
					TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
				} else {
					try {
						if (mBluetoothLeService != null) {
							boolean result = mBluetoothLeService.connect(mDeviceAddress);
							Log.d(TAG, "Connect request result=" + result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
					}
				}
			}
		}, DeerConst.BLUETOOTH_CONNECT_DELAY);
		
		LogUtil.d(TAG, mDeviceAddress + " is ");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mBluetoothLeService = null;
	}

	/**
	 * The type argument is not read. The frame from BleUtil.getSystemdate is written without a
	 * response, and any missing service, GATT, service entry or characteristic ends the call
	 * silently.
	 */
	@Override
	public void sendCmd(int type) {
		// 通过服务00001000的特征00001001写入开始检测命令
		if (mBluetoothLeService == null) {
			return;
		}
		
		// An empty frame returns before anything is written.
		byte[] endDataByte = BleUtil.getSystemdate((byte)0x5a, (byte)0x0b, (byte)0x05);
		
		BluetoothGatt gatt = mBluetoothLeService.getBluetoothGatt();
		if (gatt == null || endDataByte.length == 0) {
			return;
		}
		
		// The UUIDs use the Bluetooth base-UUID form, with 16-bit values 0x1000 for the service
		// and 0x1001 for the write characteristic.
		BluetoothGattService service = gatt.getService(UUID
				.fromString("00001000-0000-1000-8000-00805f9b34fb"));
		if (service == null) {
			return;
		}
		
		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(UUID
						.fromString("00001001-0000-1000-8000-00805f9b34fb"));
		if (characteristic == null) {
			return;
		}
		characteristic.setValue(endDataByte);
		characteristic
				.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		boolean flag = gatt.writeCharacteristic(characteristic);
		LogUtil.e(TAG, "" + flag + " " + "send data");
	}
	
	@Override
	public void sendCmd(byte[] cmd) {
	}
	
	/**
	 * Builds and writes a frame through the same service and characteristic as sendCmd, differing
	 * only in the last byte passed to BleUtil.getSystemdate.
	 */
	private void sendEndCmd() {
		// 通过服务00001000的特征00001001写入结束检测命令
		byte[] endDataByte = BleUtil.getSystemdate((byte)0x5a, (byte)0x0b, (byte)0x06);
		BluetoothGatt gatt = mBluetoothLeService.getBluetoothGatt();
		if (gatt == null || endDataByte.length == 0) {
			return;
		}
		
		BluetoothGattService service = gatt.getService(UUID
				.fromString("00001000-0000-1000-8000-00805f9b34fb"));
		if (service == null) {
			return;
		}
		
		BluetoothGattCharacteristic characteristic = service
				.getCharacteristic(UUID
						.fromString("00001001-0000-1000-8000-00805f9b34fb"));
		if (characteristic == null) {
			return;
		}
		characteristic.setValue(endDataByte);
		characteristic
				.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		boolean flag = gatt.writeCharacteristic(characteristic);
		LogUtil.e(TAG, "" + flag + " " + "send data");
	}
	
	/**
	 * Sends each broadcast action from the receiver to the matching UI change. For
	 * ACTION_DATA_AVAILABLE, result is the reading string in mg/dL.
	 */
	@Override
	public void reshView(Object result, String broadCastAction) {
		LogUtil.d(TAG, "broadCastAction is " + broadCastAction);
		// The connecting overlay stays up through the CONNECTED state. It only hides after
		// services are discovered, since writes and notifications need them.
		if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE")) {
			showFinalResult((String) result);
		} else if (broadCastAction
				.equals("com.dalberen.qinzhou.ACTION_GATT_CONNECTED")) {
			LogUtil.d(TAG, "333");
			mLinearConnecting.setVisibility(View.VISIBLE);
			AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
			ad.stop();
			ad.start();
		} else if (broadCastAction
				.equals("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED")) {
			LogUtil.d(TAG, "22222");
			mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
			mLinearConnecting.setVisibility(View.VISIBLE);
			AnimationDrawable ad = (AnimationDrawable) mImgConnecting.getDrawable();
			ad.stop();
			ad.start();
		} else if (broadCastAction
				.equals("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED")) {
			mImgConnected.setImageResource(R.drawable.bluetooth_connected_on_green);
			mLinearConnecting.setVisibility(View.GONE);
			// Ends the reconnect loop once the meter's services are known.
			isConnecting = false;
		}
	}

	@Override
	public void doAfterConnect(int newState) {
		// After each connection, notifications are enabled on 00001002 once. The start command
		// goes out 300 ms later on the main thread, whatever the state argument is.
		if (!isInit) {
			isInit = true;
			// 开启数据通知
			mBluetoothLeService.setCharacteristicNotification(
					"00001000-0000-1000-8000-00805f9b34fb",
					"00001002-0000-1000-8000-00805f9b34fb", true);
		}
		// 延迟后主动发送开始检测命令
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> arg0) {
				arg0.onNext("");
				arg0.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).delay(300, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String arg0) {
						sendCmd(0);
					}
				});
	}

	@Override
	public void doConnect(int newState) {
		switch (newState) {
		case 0:
			LogUtil.d(TAG, "111111");
			Observable.create(new Observable.OnSubscribe<String>() {
				@Override
				public void call(Subscriber<? super String> arg0) {
					arg0.onNext("");
					arg0.onCompleted();
				}
			}).subscribeOn(Schedulers.io()).delay(300, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<String>() {
						@Override
						public void call(String arg0) {
						}
					});
			break;

		default:
			;
		}

	}
	
	/**
	 * The descriptor-write result shows notifications are set up, so the progress bar takes clicks
	 * again.
	 */
	@Override
	public void doDescriptorWrite(int rlt) {
		mProgressBar.setClickable(true);
	}
	
	private boolean isFetch = false;

	/**
	 * 开始测量
	 */
	private void startCheck() {
		// Both flags are reset so that a new reading can be shown and the refill loop below can
		// run.
		isProgressBreak = false;
		hasShowResult = false;
		setCheckingText();
		
		mProgressBar.setClickable(false);
		
		// Filling to 100 makes the listener set isProgressEnd. The background loop then posts a
		// reset and refill, so the ring keeps cycling until isProgressBreak turns true.
		mProgressBar.setValue(100);
		mProgressBar.setOnValueChangeListener(new DashedCircularProgress.OnValueChangeListener() {
			
			@Override
			public void onValueChange(float value) {
				System.out.println(value);
				if (value == 100) {
					isProgressEnd = true;
				}
			}
		});
		// Created on the calling thread, so the reset and refill run there rather than on the loop
		// thread.
		Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                //进行UI操作
            	mProgressBar.reset();
            	mProgressBar.setValue(100);
            }
        };
        new Thread(){
            public void run() {
            	// Checks the volatile flags without sleeping, until showFinalResult or onDestroy
            	// sets isProgressBreak.
            	while (!isProgressBreak) {
            		if (isProgressEnd) {
            			//告诉主线程执行任务
            			handler.sendEmptyMessage(0);
            			isProgressEnd = false;
            		}
				}
            };
        }.start();
		
		// The tip row is hidden after the start command goes out, so no rating from an earlier
		// reading stays on screen.
		sendCmd(0);
		// 测量开始后，文字提示说明隐藏
		mLinearResultTip.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置未测量的字样
	 */
	private void setResetText() {
		// Switches the value text to the smaller sp30 size used for the idle label.
		float size30 = getResources().getDimension(R.dimen.sp30);
		mTvGluValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, size30);
		mTvGluValue.setText("开始检测");
	}
	
	/**
	 * 设置正在测量的字样
	 */
	private void setCheckingText() {
		// Shows "0" at the large sp50 size while a measurement runs.
		float size50 = getResources().getDimension(R.dimen.sp50);
		mTvGluValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, size50);
		mTvGluValue.setText("0");
	}
	
	/**
	 * 显示最终结果
	 * @param result mg/dl
	 */
	private void showFinalResult(String result) {
		if (hasShowResult) {//已经显示过结果
			return;
		}
		
		// The ring is reset before parsing, so it stops cycling even when the reading is rejected.
		mProgressBar.reset();
		
		// -1 marks a failed parse, for example a null or non-numeric string, which leaves the
		// error branch to handle it.
		double glu = -1;
		try {
			// Divides by 18 to turn the mg/dL reading into mmol/L, the scale of the thresholds in
			// setTipText. For example "108" gives 6.0.
			glu = (double) Double.parseDouble(result) / 18d;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// A rejected reading still sets hasShowResult, so repeated broadcasts show no more tips
		// until the flag is cleared.
		if (glu == -1) {
			TipsUtil.showTips(this, "设备异常, 请重新测量");
			isProgressBreak = true;
			isConnecting = true;
			
			hasShowResult = true;
			
			return;
		}
		
		// Stored before the tip is set, so that later radio selections can re-rate this value.
		mGlu = glu;
		
		setTipText(glu);

		float size30 = getResources().getDimension(R.dimen.sp30);
		mTvGluValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, size30);
		
		// Stops the refill loop and sets hasShowResult, so duplicate data broadcasts are ignored
		// until the save dialog clears the flag.
		isProgressBreak = true;
		isConnecting = true;
		
		hasShowResult = true;
	}
	
	/**
	 * 保存数据
	 */
	private void saveData(final String result) {
		// Shows the save prompt after 2000 ms on the main thread; the result argument is not read.
		// The dialog saves mGlu under mCheckType.
		Observable.create(
				new Observable.OnSubscribe<Void>() {
					@Override
					public void call(
							Subscriber<? super Void> subscriber) {
						subscriber.onNext(null);
						subscriber
								.onCompleted();
					}
				})
				.subscribeOn(Schedulers.io())
				.delay(2000,
						TimeUnit.MILLISECONDS)
				.observeOn(
						AndroidSchedulers.mainThread())
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void arg0) {
						// If the activity was destroyed during the delay, no dialog is shown.
						if (!isFinish) {
							DeerAlertDialog dialog = new DeerAlertDialog(
									DetBLEBloodGlucoseActivity.this,
									getString(R.string.detect_save_or_not),
									null, "否",
									new DeerAlertDialog.Callback() {

										@Override
										public boolean onOk() {
											// Saves with the check type recorded by the most
											// recent setTipText.
											mLogic.saveBloodGluData(
													DetBLEBloodGlucoseActivity.this,
													String.valueOf(mCheckType),
													mGlu, null);
											// Resetting mGlu stops radio selections from re-rating
											// or re-offering a saved value. Clearing hasShowResult
											// lets the next reading be shown.
											mGlu = -1;
											hasShowResult = false;
											return false;
										}

										@Override
										public void onCancel() {
											// Cancelling keeps mGlu, so a later time-slot change
											// can rate it and ask again.
											hasShowResult = false;
										}
									});
							dialog.setCancelble(true);
							dialog.show();
						}
					}
				});
	}
	
	/**
	 * Shows the value to one decimal place and rates it by the chosen time slot. It records the
	 * slot, queues the save prompt and updates the tip views.
	 */
	private void setTipText(double glu) {
		// The pattern "#.0" keeps one decimal place: 6.0 shows as "6.0", and 0.5 shows as ".5".
		DecimalFormat df = new DecimalFormat("#.0");
		mTvGluValue.setText(df.format(glu));
		
		int selectedId = mRgCheckType.getCheckedRadioButtonId();
		// With no time slot chosen, the number is shown but it is not rated and no save is
		// offered.
		if (selectedId == -1) {
			TipsUtil.showTips(this, "请选择时间段类型");
			return;
		}
		
		int levelType = 0;
		mLinearResultTip.setVisibility(View.VISIBLE);
		View selectedButton = findViewById(selectedId);
		// The selected button's tag holds its check type as a decimal string, for example "2".
		int checkType = Integer.parseInt((String) selectedButton
				.getTag());
		// Types 0, 1, 3, 5 and 7 use the fasting and pre-meal range 3.9 to 6.1. Types 2, 4 and 6
		// use the post-meal range 4.4 to 7.8. Both bounds count as normal, so 7.8 after a meal is
		// rated 2.
		switch (checkType) {
		case 0:
		case 1:
		case 3:
		case 5:
		case 7:
			if (glu < 3.9) {
				mTvResultTip.setText("您的血糖偏低，请注意良好的生活习惯和合理的饮食。");
				levelType = 1;
			} else if (glu >= 3.9 && glu <= 6.1) {
				mTvResultTip.setText("您的血糖正常，继续保持合理作息规律。");
				levelType = 2;
				
			} else if (glu > 6.1) {
				mTvResultTip.setText("您的血糖偏高，请注意良好的生活习惯和合理的饮食。");
				levelType = 3;
				
			}
			break;
		case 2:
		case 4:
		case 6:
			if (glu < 4.4) {
				mTvResultTip.setText("您的血糖偏低，请注意良好的生活习惯和合理的饮食。");
				levelType = 1;
				
			} else if (glu >= 4.4 && glu <= 7.8) {
				mTvResultTip.setText("您的血糖正常，继续保持合理作息规律。");
				levelType = 2;
				
			} else if (glu > 7.8) {
				mTvResultTip.setText("您的血糖偏高，请注意良好的生活习惯和合理的饮食。");
				levelType = 3;
				
			}
			break;

		default:
			break;
		}
		// Any other tag leaves levelType 0, which hides the tip row.
		mCheckType = checkType;
		// Each time a slot is rated, the save prompt is queued again.
		saveData(String.valueOf(glu));
		
		// levelType is 1, 2 or 3 for low, normal or high, and 0 when no range matched.
		setResultTipsView(levelType);
	}
	
	/**
	 * 启动线程定时检测蓝牙连接并新建连接
	 */
	private void startConnectThread() {
		// While isConnecting is true, a connect request is sent through mConnectHandler every 5
		// seconds.
		new Thread() {
			public void run() {
				// Retries the connection every 5 s through mConnectHandler on the main thread. The
				// loop only ends when isConnecting turns false, which happens in the
				// ACTION_GATT_SERVICES_DISCOVERED branch of reshView and in onDestroy.
				while (isConnecting) {
					if (isConnecting) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mConnectHandler.sendEmptyMessage(0);
					}
				}
			};
		}.start();
	}
	
	/** arrow view */
	private View arrowLevel1 = null;
	/**
	 * Exactly one of the three arrows is visible after setResultLevelArrow runs with type 1 to 3;
	 * for other types none is.
	 */
	private View arrowLevel2 = null;
	private View arrowLevel3 = null;
	
	/** tips view */
	private LinearLayout resultTipsLayout = null;
	private ImageView resultTipsImage = null;
	
	/**
	 * 初始化指示光标
	 */
	private void initResultTipsView() {
		// Called from initView, so the arrows and the tips view exist before setTipText first
		// runs.
		arrowLevel1 = findViewById(R.id.iv_glu_result_arrow_level_1);
		arrowLevel2 = findViewById(R.id.iv_glu_result_arrow_level_2);
		arrowLevel3 = findViewById(R.id.iv_glu_result_arrow_level_3);
		
		resultTipsLayout = (LinearLayout) findViewById(R.id.layout_bloodblu_result_tips);
		resultTipsImage = (ImageView) findViewById(R.id.iv_bloodblu_result_tips);
	}
	
	/**
	 * 设置等级指示光标
	 * 
	 * @param type
	 *            0-null;1-low;2-normal;3-high
	 */
	private void setResultLevelArrow(int type) {
		// 先隐藏所有的光标
		arrowLevel1.setVisibility(View.INVISIBLE);
		arrowLevel2.setVisibility(View.INVISIBLE);
		arrowLevel3.setVisibility(View.INVISIBLE);

		// All arrows are hidden first, so an arrow from the previous level never stays visible.
		switch (type) {
		case 1:
			arrowLevel1.setVisibility(View.VISIBLE);
			break;
		case 2:
			arrowLevel2.setVisibility(View.VISIBLE);
			break;
		case 3:
			arrowLevel3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 对应类型显示对应tips view
	 * 
	 * @param type
	 *            0-null;1-low;2-normal;3-high
	 */
	private void setResultTipsView(int type) {
		// Type 1 uses the level-1 icon and colour, type 2 level 2, and type 3 the level-6 pair.
		if (type == 0) {// 隐藏所有
			mLinearResultTip.setVisibility(View.INVISIBLE);
		} else {
			mLinearResultTip.setVisibility(View.VISIBLE);
			
			int imageResId = 0;
			int bgColorResId = 0;
			// 设置内容
			if (type == 1) {
				imageResId = R.drawable.icon_detect_result_level1;
				bgColorResId = R.color.detect_result_bg_level_1;
			} else if (type == 2) {
				imageResId = R.drawable.icon_detect_result_level2;
				bgColorResId = R.color.detect_result_bg_level_2;
			} else if (type == 3) {
				imageResId = R.drawable.icon_detect_result_level6;
				bgColorResId = R.color.detect_result_bg_level_6;
			}

			// 设置内容和背景色
			resultTipsLayout.setVisibility(View.VISIBLE);
			resultTipsImage.setImageResource(imageResId);
			resultTipsLayout.setBackgroundColor(getResources().getColor(bgColorResId));
			// 设置指示光标
			setResultLevelArrow(type);
		}
	}
	
	/**
	 * isDefBluetooth holds whether Bluetooth was on at onCreate, so the screen only turns off
	 * Bluetooth that it turned on itself.
	 */
	private void disableBluetooth() {
		if (mBTAdapter != null && !isDefBluetooth) {
			mBTAdapter.disable();
		}
	}
	
    /**
     * True from an enable request until bluetoothTurnOn runs; it stops onResume and
     * bluetoothTurnOff from starting initBluetooth again.
     */
    private boolean isOpeningBluetooth = false;
    /** Activity是否已销毁 */
    private boolean isFinish = false;
	
    /**
     * 启动线程初始化蓝牙
     */
	private void initBluetooth() {
		// Runs off the main thread. It binds the service when Bluetooth is on or an enable request
		// was accepted, and finishes the activity if the enable is refused.
		new Thread() {
			public void run() {
				boolean isEnabled = true;
				// Check blueTooth support
				if (BleUtil.isBLESupported(DetBLEBloodGlucoseActivity.this)) {
					mBTAdapter = BluetoothAdapter.getDefaultAdapter();
					BluetoothManager manager = BleUtil
							.getManager(DetBLEBloodGlucoseActivity.this);
					if (manager != null) {
						// The BluetoothManager's adapter replaces the default one whenever a
						// manager is available.
						mBTAdapter = manager.getAdapter();
					}
					// turn on bluetooth
					if (mBTAdapter != null) {
						isEnabled = mBTAdapter.isEnabled();
						if (!isEnabled && mBTAdapter != null) {
							LogUtil.d(TAG, "initBluetooth open the bluetooth switch");
							// The flag is set before enable() is called, so a bluetoothTurnOff
							// that arrives meanwhile does not start a second initialisation.
							isOpeningBluetooth = true;
							isEnabled = mBTAdapter.enable();
						}
						// enable() returning true only means the switch-on request was accepted,
						// so binding can happen before the adapter is fully on.
						if (isEnabled) {
							bindService();
						} else {
							finish();
						}
					}
					LogUtil.d(TAG, "isDefBluetooth=" + isDefBluetooth);
				}
			};
		}.start();
	}
	
	/**
	 * 判断默认蓝牙是否开启
	 * @return
	 */
	private boolean isDefBluetooth() {
		// Returns false on devices without BLE. Otherwise it returns the adapter's current state,
		// and onCreate keeps that value for disableBluetooth.
		boolean isEnabled = true;
		// Check blueTooth support
		if (BleUtil.isBLESupported(this)) {
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothManager manager = BleUtil.getManager(this);
			if (manager != null) {
				mBTAdapter = manager.getAdapter();
			}
			isEnabled = mBTAdapter.isEnabled();
		} else {
			isEnabled = false;
		}
		return isEnabled;
	}


	/**
	 * Called when the adapter reports it is on; the pending enable is then finished.
	 */
	@Override
	public void bluetoothTurnOn() {
		isOpeningBluetooth = false;
	}

	/**
	 * When Bluetooth goes off, the screen unbinds and, unless it is being destroyed or an enable
	 * is already pending, starts initBluetooth to turn it back on and bind again.
	 */
	@Override
	public void bluetoothTurnOff() {
		unBindService();
		if (!isFinish && !isOpeningBluetooth) {
			initBluetooth();
		}
	}
	
}
