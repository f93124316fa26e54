/*
 * Connects to a Bluetooth LE weight scale, shows each reading's weight and BMI, and offers to
 * upload it. onCreate checks BLE support, notes whether Bluetooth was already on, and either opens
 * the device list or calls init. onResume registers the receiver and runs initBluetooth, which
 * enables the adapter and binds BluetoothLeService. onServiceConnected wires the service and
 * receiver callbacks and connects after a delay; the receiver then drives reshView, and
 * doAfterConnect sends the scale command. The first reading is shown at once; later readings wait
 * for the progress ring, which a polling thread and the UI thread control through the shared
 * volatile flags.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.DeerConst;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.common.views.DeerAlertDialog;
import com.dalberen.qinzhou.common.views.DeerAlertDialog.Callback;
import com.dalberen.qinzhou.common.views.progressbar.DashedCircularProgress;
import com.dalberen.qinzhou.common.views.progressbar.DashedCircularProgress.OnValueChangeListener;
import com.dalberen.qinzhou.mine.device.MyDeviceDetailActivity;
import com.dalberen.qinzhou.mine.info.MyInfoModel;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.DetectLogic;
import com.dalberen.qinzhou.receiver.BluetoothLeReceiver;
import com.dalberen.qinzhou.receiver.BluetoothLeReceiver.BluetoothLeReceiverCallBack;
import com.dalberen.qinzhou.service.BluetoothLeService;
import com.dalberen.qinzhou.service.BluetoothLeService.BluetoothLeServiceCallBack;
import com.dalberen.qinzhou.service.BluetoothLeService.LocalBinder;
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.HexStringUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 蓝牙体重秤
 */
@SuppressLint("NewApi")
public class DetBLEWeightActivity extends BaseActivity implements ServiceConnection, BluetoothLeReceiverCallBack, BluetoothLeServiceCallBack {
	private String TAG = getClass().getName();

	// 蓝牙的地址
	private String mDeviceAddress;
	private BluetoothLeService mBluetoothLeService;
	// 是否在连接蓝牙设备
	private boolean isConnecting = false;
	private BluetoothLeReceiver mBluetoothLeReceiver;

	/**
	 * Used only by saveData to upload a reading.
	 */
	private DetectLogic mLogic = new DetectLogic();
	/**
	 * Formats the timestamp stamped on each reading in showWeight.
	 */
	private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 刚进入显示进度
	private volatile boolean isProgressEnd = false;
	/**
	 * Both flags are volatile because CountTread polls them in its loop while the progress
	 * listener on the UI thread writes them; setting isProgressBreak ends that loop.
	 */
	private volatile boolean isProgressBreak = false;

	/**
	 * True until the first reading arrives, which is shown directly; resetPorgress clears it, and
	 * later readings then go through the progress cycle.
	 */
	private boolean isFirtProgress = true;
	private boolean isShowResult = false;

	/**
	 * Assigned in isDefBluetooth and initBluetooth; disableBluetooth reads it when the screen is
	 * destroyed.
	 */
	private BluetoothAdapter mBTAdapter;
	/**
	 * Guards bindService and unBindService so the service is not bound or unbound twice.
	 */
	private boolean isBindService;
	/**
	 * The user's height, read once in initView and divided by 100 in showWeight, so it is treated
	 * as centimetres.
	 */
	private String mHeight;
	/**
	 * Set in onDestroy so the delayed save dialog and bluetoothTurnOff do nothing after the screen
	 * is gone.
	 */
	private boolean isFinish;

	/**
	 * Throttles the progress listener: a held reading is shown only if more than 1000 ms passed
	 * since the last one it showed.
	 */
	private long showresultTime = System.currentTimeMillis();
	private boolean is = false;
	
	// 连接设备UI
	private ImageView mImgConnecting;
	// 连接完成UI
	private ImageView mImgConnected;
	private LinearLayout mLinearConnecting;
	/**
	 * Latest reading after the first, held until the progress ring reaches 100; cleared once a
	 * save attempt finishes.
	 */
	private BleWeightResult mResult;
	private DashedCircularProgress mProgressBar;
	private TextView mTvWeight;
	private TextView mTvBMI;
	
	/**
	 * Keeps at most one CountTread alive; the thread sets this back to null when it exits.
	 */
	private Thread countThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_det_weight);
		
		initView();
		// Without BLE a tip is shown and the connect icon is made unclickable; no other setup
		// runs.
		if (!BleUtil.isBLESupported(this)) {
			BleUtil.isBLESupportedTip(this);
			mImgConnected.setClickable(false);
		} else {
			// Records whether Bluetooth was on before this screen, so disableBluetooth only turns
			// off an adapter this screen enabled.
			isDefBluetooth = isDefBluetooth();

			// With no stored scale address the user is sent to pick one; otherwise connection
			// state is set up from the stored address.
			if (TextUtils.isEmpty(DetectKeeper.fetchWeightMac(getApplicationContext()))) {
				BleUtil.startDeviceList(this, MyDeviceDetailActivity.class, "weight_mac");
			}
			else {
				init();
			}
			
			// 保持屏幕常亮
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing happens until an address is stored; the receiver registered here is unregistered
		// in onPause.
		if (!TextUtils.isEmpty(DetectKeeper.fetchWeightMac(getApplicationContext()))) {
			
			if (mBluetoothLeReceiver != null) {
				registerReceiver(mBluetoothLeReceiver, BluetoothLeService.makeGattUpdateIntentFilter());
			}
			// Skipped while an enable request is pending; bluetoothTurnOn clears that flag.
			if (!isOpeningBluetooth) {
				initBluetooth();
			}
		}
	}

	public void bindService() {
		// Binding completes asynchronously in onServiceConnected.
		if (!TextUtils.isEmpty(DetectKeeper.fetchWeightMac(getApplicationContext())) && !isBindService) {
			System.out.println("bindService"+isBindService);
			// 建立服务连接参数
			Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
			bindService(gattServiceIntent, this, BIND_AUTO_CREATE);
			isBindService = true;
		}
	}

	public void unBindService() {
		// Only acts once a service instance exists; besides unbinding, it resets the icon and
		// restarts the connecting animation.
		if (mBluetoothLeService != null) {
			if (isBindService) {
				unbindService(this);
				isBindService = false;
			}

			mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
			mLinearConnecting.setVisibility(View.VISIBLE);
			if (ad == null) {
				ad = (AnimationDrawable) mImgConnecting.getDrawable();
			}
			if (!ad.isRunning()) {
				ad.start();
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unbinding on every pause means onResume rebinds through initBluetooth.
		unBindService();
		if (mBluetoothLeReceiver != null) {
			unregisterReceiver(mBluetoothLeReceiver);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Errors from closing the service are only printed so the rest of teardown still runs.
		if (mBluetoothLeService != null) {
			try {
				mBluetoothLeService.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		mBluetoothLeService = null;
		// Set before disabling Bluetooth so pending delayed callbacks see the screen as finished.
		isFinish = true;
		disableBluetooth();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 256 with no address yet runs init for the first time. If the user picked a
		// different scale, the current connection is dropped and the address switched; the
		// onResume that follows rebinds and connects to it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 256:
				if (TextUtils.isEmpty(mDeviceAddress)) {
					init();
					break;
				}
				String tempAddress = DetectKeeper.fetchWeightMac(this);
				if (!mDeviceAddress.equals(tempAddress)) {
					if (mBluetoothLeService != null) {
						mBluetoothLeService.disconnect();
					}
					mDeviceAddress = tempAddress;
				}

				break;
			}
		}
	}

	private void init() {
		// init must run before onServiceConnected, which hands the service and callbacks to the
		// receiver created here.
		mDeviceAddress = DetectKeeper.fetchWeightMac(this);

		// 蓝牙广播接收器
		mBluetoothLeReceiver = new BluetoothLeReceiver();

		// 开始连接设备
		isConnecting = true;
		mLinearConnecting.setVisibility(View.VISIBLE);
		// The animation is taken lazily from the loading image's drawable; the same pattern
		// repeats wherever the animation is started or stopped.
		if (ad == null) {
			ad = (AnimationDrawable) mImgConnecting.getDrawable();
		}
		if (!ad.isRunning()) {
			ad.start();
		}

	}

	private void initView() {
		mProgressBar = (DashedCircularProgress) findViewById(R.id.pb_weight);
		mTvWeight = (TextView) findViewById(R.id.tv_weight);
		mTvBMI = (TextView) findViewById(R.id.tv_bmi);

		findViewById(R.id.deer_title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.deer_title_text)).setText("体重");

		findViewById(R.id.deer_title_right_text).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.deer_title_right_text)).setText("历史");
		findViewById(R.id.deer_title_right_text).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetBLEWeightActivity.this, DetBLEWeightHistoryActivity.class);
				startActivity(intent);
			}
		});

		mLinearConnecting = (LinearLayout) findViewById(R.id.linear_connect);
		mImgConnecting = (ImageView) findViewById(R.id.iv_connect_loading);
		mImgConnected = (ImageView) findViewById(R.id.iv_bluetooth_connected);
		mImgConnected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BleUtil.startDeviceList(DetBLEWeightActivity.this, MyDeviceDetailActivity.class, "weight_mac");
			}
		});

		MyInfoModel infoModel = MyInfoModel.getInstance();
		infoModel.init(this);
		this.mHeight=infoModel.getUserHeight();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Wires the service and receiver to this activity, whose callbacks are reshView,
		// doAfterConnect and the Bluetooth on/off hooks.
		mBluetoothLeService = ((LocalBinder) service).getService();
		mBluetoothLeService.setBluetoothLeServiceCallBack(this);
		mBluetoothLeReceiver.setBluetoothLeService(mBluetoothLeService);
		mBluetoothLeReceiver.setCallBack(this);

		if (!mBluetoothLeService.initialize()) {
			Log.e(TAG, "Unable to initialize Bluetooth");
			finish();
		}

		// Automatically connects to the device upon successful start-up
		// initialization.
		new Handler().postDelayed(new Runnable() {
			// Runs on the main thread after DeerConst.BLUETOOTH_CONNECT_DELAY. An empty address
			// only shows a tip, and a failed connect is caught and shown with the same tip.
			public void run() {
				// 延时连接蓝牙地址
				if (TextUtils.isEmpty(mDeviceAddress)) {
					TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
				}
				else {
					try {
						if (mBluetoothLeService != null) {
							boolean result = mBluetoothLeService.connect(mDeviceAddress);
							Log.d(TAG, "Connect request result=" + result);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
						TipsUtil.showTips(mContext, R.string.bluetooth_address_error);
					}
				}
			}
		}, DeerConst.BLUETOOTH_CONNECT_DELAY);

		LogUtil.d(TAG, mDeviceAddress + " is ");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Other methods null-check the service before using it.
		mBluetoothLeService = null;
	}

	@Override
	public void sendCmd() {
		String strCmd = "FE030100AA1901B0";
		strCmd = strCmd.replaceAll(" ", "");
		// The command bytes come from a fresh BleWeighBlueDataEntity via BleUtil.getData and are
		// sent hex-encoded through the bound service.
		BleWeighBlueDataEntity h3Entity = new BleWeighBlueDataEntity();
		// 需要发送的数据
		byte[] buf = BleUtil.getData(h3Entity);
		String cmd = HexStringUtil.bytesToHexString(buf);
		
		BleUtil.sendCmd(mBluetoothLeService, cmd);
		
	}

	@Override
	public void reshView(BleWeightResult result, String broadCastAction) {
		// Actions are matched as literal strings. On the first data event the reading is shown and
		// the polling loop stopped. On later ones the progress ring restarts and the reading waits
		// in mResult until the listener sees 100.
		if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_DATA_AVAILABLE")) {
			// 第一次测量直接显示结果
			if (isFirtProgress) {
				showWeight(result);
				resetPorgress();
			} else {
				startProgress();
				mResult = result;
			}
		} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_CONNECTED")) {
			// The connecting view stays until services are discovered.
			mLinearConnecting.setVisibility(View.VISIBLE);
		} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_DISCONNECTED")) {

			// Disconnection switches the icon off and restarts the connecting animation.
			mImgConnected.setImageResource(R.drawable.bluetooth_connected_off);
			mLinearConnecting.setVisibility(View.VISIBLE);

			if (ad == null) {
				ad = (AnimationDrawable) mImgConnecting.getDrawable();
			}
			if (!ad.isRunning()) {
				ad.start();
			}
		} else if (broadCastAction.equals("com.dalberen.qinzhou.ACTION_GATT_SERVICES_DISCOVERED")) {
			// 发现服务
			mImgConnected.setImageResource(R.drawable.bluetooth_connected_on_green);
			mLinearConnecting.setVisibility(View.INVISIBLE);

			if (ad == null) {
				ad = (AnimationDrawable) mImgConnecting.getDrawable();
			}
			if (ad.isRunning()) {
				ad.stop();
			}

			isConnecting = false;

			try {
				startProgress();
			} catch (Exception e) {
				TipsUtil.showTips(this, "程序异常, 请重新进入再来 ");
				finish();
			}

		}
	}

	@Override
	public void doConnect(int status) {
	}

	/**
	 * 所有char描述都写入成功
	 */
	@Override
	public void doAfterConnect(int status) {
		// 延时发送命令
		Observable.create(new OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				subscriber.onNext("");
				subscriber.onCompleted();
			}

		}).subscribeOn(Schedulers.io()) // 线程池运行
		.delay(300, TimeUnit.MILLISECONDS) // 延时300ms
		.observeOn(AndroidSchedulers.mainThread()) // UI线程中进行观察者的方法调用
		.subscribe(new Action1<String>() {
			@Override
			public void call(String entity) {
				sendCmd();
			}
		});
		
		
	}

	@Override
	public void doDescriptorWrite(int status) {
	}

	/**
	 * Only weight is filled in by showWeight.
	 */
	public class WeightViewEntity {
		double weight;
		ArrayList<String> rlabels;

		@Override
		public String toString() {
			return "TestEntity [weight=" + weight + ", rlabels=" + rlabels + "]";
		}
	}

	/**
	 * UI 更新数据
	 * @param result
	 */
	private void showWeight(BleWeightResult result) {
		Observable.create(new OnSubscribe<WeightViewEntity>() {
			@Override
			public void call(Subscriber<? super WeightViewEntity> subscriber) {
				WeightViewEntity resultEntity = new WeightViewEntity();
				if(!TextUtils.isEmpty(result.getWeight())){
					// 解析体重值
					double w = Double.parseDouble(result.weight.toLowerCase().replace("kg", ""));
					resultEntity.weight = w;
					subscriber.onNext(resultEntity);
					subscriber.onCompleted();
				}
			}

		}).subscribeOn(Schedulers.io()) // 线程池运行
		.delay(2000, TimeUnit.MILLISECONDS) // 延时2s
		.observeOn(AndroidSchedulers.mainThread()) // UI线程中进行观察者的方法调用
		.subscribe(new Action1<WeightViewEntity>() {
			@Override
			public void call(WeightViewEntity entity) {
			}
		});

		// The weight text is lowercased, then "kg" is stripped, so "70.5KG" becomes "70.5"; the
		// current time is stamped on the reading.
		if(!TextUtils.isEmpty(result.getWeight())){
			result.setWeight(result.getWeight().toLowerCase().replace("kg", ""));
			result.setDateTime(mSimpleDateFormat.format(new Date()));
			
			// BMI
			try {
				// Height in cm becomes metres and BMI = weight / height², kept to one decimal with
				// rounding mode 4 (half up). For weight 70.0 and height 175: 1.75² = 3.0625, and
				// 70 / 3.0625 = 22.857 rounds to 22.9. A zero height skips BMI, and unparseable
				// input is caught, leaving the BMI unchanged.
				double height = Double.parseDouble(mHeight);
				if (height==0) {
					//不计算BMI
				}else{
					height/=100;
					double bmi = new BigDecimal(result.weight).divide(new BigDecimal(height*height),1,4).doubleValue();
					result.setBmi(bmi);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// The screen shows the stripped weight and BMI before the save prompt is scheduled.
			mTvWeight.setText(result.weight);
			mTvBMI.setText(result.getBmi()+"");
			saveData(result);
		}
	}

	/**
	 * 保存数据
	 */
	private void saveData(final BleWeightResult result) {
		// After 2 s on the main thread, and only if the screen still exists, asks whether to save.
		// OK uploads the reading under the current account's user id, and both success and failure
		// clear mResult so the listener will not show it again.
		Observable.create(new OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> subscriber) {
				subscriber.onNext(null);
				subscriber.onCompleted();
			}

		}).subscribeOn(Schedulers.io()) // 线程池运行
		.delay(2000, TimeUnit.MILLISECONDS) // 延时2s
		.observeOn(AndroidSchedulers.mainThread()) // UI线程中进行观察者的方法调用
		.subscribe(new Action1<Void>() {
			@Override
			public void call(Void data) {
				if (!isFinish) {
					DeerAlertDialog dialog = new DeerAlertDialog(DetBLEWeightActivity.this, getString(R.string.detect_save_or_not), null, "否", new Callback() {

						@Override
						public boolean onOk() {
							mLogic.saveWeight(DetBLEWeightActivity.this, AccountKeeper.fetchAccountEntity(DetBLEWeightActivity.this).getUserId(), result,
									new NetCallBack<Void>() {

										@Override
										public void onSuccess(Void data) {
											mResult = null;
										}

										@Override
										public void onFailed(int errorCode, String errorInfo) {
											mResult = null;
										}
									});
							return false;
						}

						@Override
						public void onCancel() {
						}
					});
					dialog.setCancelble(true);
					dialog.show();
				}

			}
		});
	}

	/**
	 * 执行progress bar进度
	 */
	private void startProgress() {

		// Resets both flags and sets the ring to 100. The previous listener is replaced so only
		// one handler reacts to the value reaching 100.
		isProgressBreak = false;
		isProgressEnd = false;
		mProgressBar.setValue(100);
		mProgressBar.setOnValueChangeListener(null);
		mProgressBar.setOnValueChangeListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				// 进度控制
				System.out.println(value);
				if (value == 100) {
					isProgressEnd = true;
					// 非第一次测量时结束循环并显示结果
					if (!isFirtProgress) {
						isProgressBreak = true;
						// Example: two values of 100 arriving 800 ms apart show the held reading
						// only once.
						if (mResult != null && (System.currentTimeMillis() - showresultTime) > 1000) {
							showWeight(mResult);
							showresultTime = System.currentTimeMillis();
						}
					}
				}
			}
		});

		// A new counting thread starts only when none is running.
		if (!isProgressBreak && countThread == null) {
			countThread = new CountTread();
			try {
				countThread.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Busy-polls the flags: each time isProgressEnd is set it asks the handler (message 0) to
	 * replay the ring to 100. When isProgressBreak is set it sends message 1 to reset the ring to
	 * 0 and clears countThread so a later startProgress can start a fresh thread.
	 */
	private class CountTread extends Thread {
		@Override
		public void run() {
			while (!isProgressBreak) {
				// 进度控制
				if (isProgressEnd) {
					handler.sendEmptyMessage(0);
					isProgressEnd = false;
				}

			}

			handler.sendEmptyMessage(1);
			countThread=null;
		}
	}

	/**
	 * Created with the activity, so its messages run on the main thread where the progress bar may
	 * be touched.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mProgressBar.reset();
				mProgressBar.setValue(100);
				break;
			case 1:
				mProgressBar.reset();
				mProgressBar.setValue(0);
				break;
			}
		}
	};

	/**
	 * Stops the polling loop; once isFirtProgress is false it stays false.
	 */
	private void resetPorgress() {
		isProgressBreak = true;
		if (isFirtProgress) {
			isFirtProgress = isFirtProgress ? false : true;
		}
	}

	private AnimationDrawable ad;
	/**
	 * True while an enable request is pending, so onResume and bluetoothTurnOff do not start a
	 * second one.
	 */
	private boolean isOpeningBluetooth;
	private boolean isDefBluetooth=false;

	/**
	 * 关闭蓝牙开关
	 */
	private void disableBluetooth() {
		// Turns the adapter off only if it was off when the screen was created.
		if(mBTAdapter!=null && !isDefBluetooth){
			mBTAdapter.disable();
		}
	}

	/**
	 * Runs on a background thread and prefers the BluetoothManager's adapter over the default one.
	 * If Bluetooth is off it requests enabling: a true result binds the service and a false one
	 * closes the screen.
	 */
	private void initBluetooth() {
		new Thread() {
			@Override
			public void run() {
				if (!BleUtil.isBLESupported(DetBLEWeightActivity.this)) {
					// TODO: bluetooth le not supported
				} else {
					mBTAdapter = BluetoothAdapter.getDefaultAdapter();

					BluetoothManager bluetoothManager = BleUtil.getManager(DetBLEWeightActivity.this);
					if (bluetoothManager != null) {
						mBTAdapter = bluetoothManager.getAdapter();
					}

					if (mBTAdapter != null) {
						boolean flag = mBTAdapter.isEnabled();
						if (!flag && mBTAdapter != null) {
							LogUtil.d(TAG, "initBluetooth open the bluetooth switch");
							isOpeningBluetooth = true;
							flag = mBTAdapter.enable();
						}
						if (flag) {
							bindService();
						} else {
							finish();
						}
					}
					LogUtil.d(TAG, "isDefBluetooth="+isDefBluetooth);
				}
			}
		}.start();

	}

	/**
	 * @return true 表示蓝牙默认开启了
	 */
	private boolean isDefBluetooth() {
		// Returns false without BLE; otherwise the adapter's current enabled state.
		boolean flag=true;
		if (!BleUtil.isBLESupported(this)) {
			flag=false;
		} else {
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();

			BluetoothManager bluetoothManager = BleUtil.getManager(this);
			if (bluetoothManager != null) {
				mBTAdapter = bluetoothManager.getAdapter();
			}

			flag=mBTAdapter.isEnabled();
		}
		
		return flag;
	}



	@Override
	public void bluetoothTurnOn() {
		// Called once the adapter reports it is on, ending the pending-enable state.
		isOpeningBluetooth = false;
	}

	@Override
	public void bluetoothTurnOff() {
		// Drops the service binding and shows the disconnected UI, then re-enables Bluetooth
		// unless the screen is finishing or an enable is already pending.
		unBindService();
		if (!isFinish && !isOpeningBluetooth) {
			initBluetooth();
		}
	}
}
